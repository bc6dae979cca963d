/*
 * Fixed-point integer arithmetic with 12 fractional bits, so unit is 4096 and stands for 1.0. A
 * static initializer arithmetic-shifts four constant tables into scaled copies and counts the
 * decimal digits of unit. multiply and divide both take and return values in this format.
 */
package unnamed;

public abstract class FixedMath {
	private static int shift = 12;
	private static int digitCount = 0;
	private static int digitScale = 1;
	
	public static int unit = 1 << shift;
	
	private static int seed = 12867;
	
	
	private static final int[] coefficientsA = new int[] {16342350, 356589659};
	private static int[] scaledA = new int[coefficientsA.length];
	private static final int[] coefficientsB = new int[] {-20110432, 79737141, 227756102, 1686557206};
	private static int[] scaledB = new int[coefficientsB.length];
	private static final int[] coefficientsC = new int[] {1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895};
	private static int[] scaledC = new int[coefficientsC.length];
	private static final int[] coefficientsD = new int[] {357913941, -5965232, 142029, -3550, 88};
	private static int[] scaledD = new int[coefficientsD.length];
	
	static {
		// scale the coefficient tables down to the fixed-point precision
		for (int i = 0; i < coefficientsA.length; i++) {
			scaledA[i] = coefficientsA[i] >> 19;
		}
		for (int i = 0; i < coefficientsB.length; i++) {
			scaledB[i] = coefficientsB[i] >> 18;
		}
		for (int i = 0; i < coefficientsC.length; i++) {
			scaledC[i] = coefficientsC[i] >> 19;
		}
		for (int i = 0; i < coefficientsD.length; i++) {
			scaledD[i] = coefficientsD[i] >> 19;
		}
		// count the decimal digits of unit
		int value = unit;
		while (value != 0) {
			value /= 10;
			digitScale *= 10;
			digitCount++;
		}
	}
	
	public static int multiply(int a, int b) {
		// The long product keeps all 24 fractional bits before shifting back; multiply(6144,
		// 8192), 1.5 times 2.0, gives 12288, which is 3.0.
		return (int)(((long) a * b) >> shift);
	}
	
	public static int divide(int numerator, int denominator) {
		if (numerator == 0) {
			return 0;
		} else if (denominator == 0) {
			// Division by zero saturates to plus or minus Integer.MAX_VALUE, following the
			// numerator's sign.
			return numerator >= 0 ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
		} else {
			boolean flag = false;
			boolean flag1 = false;
			if (numerator < 0) {
				flag = true;
				numerator = -numerator;
			}
			if (denominator < 0) {
				flag1 = true;
				denominator = -denominator;
			}
			
			// numShift moves the numerator's top set bit up to bit 30 and denShift strips the
			// denominator's trailing zero bits, so the integer quotient keeps as many bits as
			// possible before delta restores the scale.
			int numShift = 0;
			int denShift = 0;
			while ((numerator & 1 << 30 - numShift) == 0) numShift++;
			while ((denominator & (1 << denShift)) == 0) denShift++;
			// Example: divide(8192, 4096) gives numShift 17 and denShift 12, so delta is -17 and
			// the quotient 2^30 shifts down to 8192, which is 2.0.
			int delta = (shift - (numShift + denShift));
			int result = (numerator << numShift) / (denominator >> denShift);
			if (delta > 0) {
				result = result << delta;
			} else {
				result = result >> -delta;
			}
			if (flag != flag1) {
				result = -result;
			}
			return result;
		}
	}
}
