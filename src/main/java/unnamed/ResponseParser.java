/*
 * Turns XML replies into catalog nodes and queued actions. parseResponse reads the root element
 * and handles each child by tag name. getid saves ids in SettingsStore, messages replace the
 * QueuedAction queue, list, album and content fill the target node's child list and paging fields,
 * and text stores the body as the node's tag. The return value, also stored as the node's type,
 * tells the caller which screen fits the result. parseMessage separately reads a single success
 * flag and text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.talsavel.framework.core.TextBundle;

import com.talsavel.mpix.SettingsStore;

public final class ResponseParser {
    /**
     * Element and attribute names that children of the reply are matched against.
     */
    private static String CONTENT_TAG = "content";
    private static String ROOT_TAG = "root";
    private static String MESSAGES_TAG = "messages";
    private static String GETID_TAG = "getid";
    private static String ERROR_TAG = "error";
    private static String LIST_TAG = "list";
    private static String ALBUM_TAG = "album";
    private static String DESC_TAG = "desc";
    private static String ID_TAG = "id";
    private static String NAME_TAG = "name";
    private static String TYPE_TAG = "type";
    private static String PARAM1_TAG = "param1";
    private static String PARAM2_TAG = "param2";
    private static String PARAM3_TAG = "param3";
    private static ResponseParser instance = new ResponseParser();
    private ListNodeOwner pageList = new ListNodeOwner();

    private ResponseParser() {
    }
    
    public final ListNodeOwner getPageList() {
    	return this.pageList;
    }
    
	/**
	 * Replaces the whole queue with the actions in messages, then applies at once the ones
	 * drainQueue handles. Because enqueue inserts at the front, the queue ends in reverse document
	 * order. A missing or non-numeric type throws NumberFormatException.
	 */
	private static void fillRequests(PropertyElement messages) {
		QueuedAction.getQueue().removeAllElements();
		for (int cc = 0; cc < messages.getChildCount(); cc++) {
			PropertyElement child = messages.getChild(cc);

			if (child != null) {
				QueuedAction request = new QueuedAction();

				request.setKind(Integer.parseInt(child.getProperty(TYPE_TAG)));
				request.setParam1(child.getProperty(PARAM1_TAG));
				request.setParam2(child.getProperty(PARAM2_TAG));
				request.setParam3(child.getProperty(PARAM3_TAG));

				QueuedAction.enqueue(request);
			}
		}
		QueuedAction.drainQueue();
	}

	/**
	 * Returns 0 for a plain list of entries, 1 for a text body, 2 for albums, or -1 when the reply
	 * holds none of these. When several children set a type, the last one wins.
	 */
	public final int parseResponse(ListNode pageItems, byte[] rawData)
			throws IOException {      
		int type = -1;

		if (rawData == null) 
		{
		  throw new IllegalArgumentException("Null parameters!");
		}
		InputStream in = new ByteArrayInputStream(rawData);
		PropertyElement elem = XmlReader.parse(in, TextBundle.encoding);
		Element root = elem.getChild(ROOT_TAG);      

		// With no target node, only messages elements are processed and -1 is returned.
		if (pageItems == null) {
			for (int cc = 0; cc < root.getChildCount(); cc++) {
				PropertyElement child = root.getChild(cc);	
				if (MESSAGES_TAG.equals(child.getName()))
					fillRequests(child);
			}
			in.close();				
			return -1;
		}      

		// Ensures an empty child list owned by the target; existing children are discarded, so the
		// node shows only this reply. The casts mean the target must be a CatalogNode.
		if (pageItems.getChildList() == null) 
		{
			((CatalogNode) pageItems).setChildList(new ListNodeOwner());
			pageItems.getChildList().setOwner(pageItems);
		} 
		else
			pageItems.getChildList().clear();      
    
	    for (int cc = 0; cc < root.getChildCount(); cc++) 
	    {
	    	PropertyElement child = root.getChild(cc);
	    	
	    	// getid persists the id and rid attributes together; error elements fall past every
	    	// branch and are ignored.
	    	if (GETID_TAG.equals(child.getName())) 
	    	{
	    		String publicId = child.getProperty(ID_TAG);

	    		SettingsStore.getInstance().save(publicId,
	    				child.getProperty("rid"));
	        }
	    	else if (!ERROR_TAG.equals(child.getName())) {
		        if (MESSAGES_TAG.equals(child.getName())) 
		        {
		          fillRequests(child);
	            }
		        else if("text".equals(child.getName()))    
		        {
		          // A text element makes the node's tag its text and marks the result as type 1.
		          type = 1;
		          ((CatalogNode) pageItems).setTag(child.getText());
		          collectItems(child);
		        }
		        else if ((LIST_TAG.equals(child.getName())))
		        {				    				        											
		          // The page and totalpage attributes are required here: a missing one throws
		          // NumberFormatException and aborts the parse.
		          type = 0;
		          ListNodeOwner node = pageItems.getChildList();
		          pageItems.getChildList().setPage(Integer.parseInt(child.getProperty("page")));
                  pageItems.getChildList().setPageCount(Integer.parseInt(child.getProperty("totalpage")));
                  
		          for (int j = 0; j < child.getChildCount(); j++) {				
		            PropertyElement page = child.getChild(j);
		            
		            if(page != null) {
		              // Each child becomes an entry keyed by its id attribute and labelled by its
		              // name, with its desc texts joined into the tag. Each entry records the list
		              // that holds it.
		              CatalogNode leaf = new CatalogNode(page.getProperty(ID_TAG), page.getProperty(NAME_TAG));			              
		              leaf.setTag(joinDescriptions(page));
		              collectItems(page);
		              // subtitle and icon flags are read but not used
					  if(!"".equals(page.getProperty("subtitle")))
					  {
					  }		      	      
					  
					  if("1".equals(page.getProperty("icon")))
					  {							  
					  }
					  node.append(leaf);		
					  leaf.setOwnerList(node);
		            }
		          }
	    	    }
		        else if (ALBUM_TAG.equals(child.getName())) 
		        {
		          // Albums need a numeric nimage count; a missing one makes the parse fail.
		          type = 2;
		          ListNodeOwner node = pageItems.getChildList();
		          pageItems.getChildList().setPage(Integer.parseInt(child.getProperty("page")));
                  pageItems.getChildList().setPageCount(Integer.parseInt(child.getProperty("totalpage")));
                  
                  CatalogNode leaf;
		          PropertyElement page;			        
		          AlbumNode album;
		          for (int i = 0; i < child.getChildCount(); i++) {
		            page = child.getChild(i);
	          
		            if(page != null) 
		            {
		              album = new AlbumNode(page.getProperty(ID_TAG), page.getProperty(NAME_TAG));
		              album.setCount(Integer.parseInt(page.getProperty("nimage")));
	            
		              leaf = album;
		              node.append(leaf);
		          	  leaf.setOwnerList(node);
		            }
		          }
		        }
		        else if (CONTENT_TAG.equals(child.getName())) {
		          // Unlike list and album, content tolerates missing attributes: type defaults to
		          // 0, page to 0 and numpage to 1.
		          int internalType = 0;
				  int cPage = 0;
				  int iCount = 1;
				  String pageStr = null;
				  String iCountStr = null;
				  String internalTypeStr = child.getProperty(TYPE_TAG);    
				    
				  if(internalTypeStr != null)		        
				    internalType = Integer.parseInt(internalTypeStr);
	    	      pageStr = child.getProperty("page");		    	
				  
		          if(pageStr != null)
			        cPage = Integer.parseInt(pageStr);
				  iCountStr = child.getProperty("numpage");		    	
				  
				  if(iCountStr != null)
				    iCount = Integer.parseInt(iCountStr);
	        
	    	      pageItems.getChildList().setPage(cPage);
				  pageItems.getChildList().setPageCount(iCount);
		
				  // cv equal to "1" flags the list modified, which makes ListScreen remember a
				  // selected entry. cat_id, step and param are kept so that page requests can
				  // repeat this query.
				  pageItems.getChildList().setModified("1".equals(child.getProperty("cv")));
				  
				  pageItems.getChildList().setCategoryId(child.getProperty("cat_id"));
				  pageItems.getChildList().setStep(child.getProperty("step"));
				  pageItems.getChildList().setParam(child.getProperty("param"));
	          
		          // the live flag is read but not used
		          "1".equals(child.getProperty("live"));
		          
		          // Internal type 0 lists entries the same way a list element does; every other
		          // value treats the element's text as the body, giving type 1.
		          switch (internalType)
		          {
		            case 0:
		              type = 0;
		              ListNodeOwner node = pageItems.getChildList();		              
		              PropertyElement page;
		              CatalogNode leaf;
		              for (int i = 0; i < child.getChildCount(); i++) {
		                page = child.getChild(i);
	            
		                if(page != null)
		                {
		                  leaf = new CatalogNode(page.getProperty(ID_TAG), page.getProperty(NAME_TAG));			                  
		                  leaf.setTag(joinDescriptions(page));
		                  collectItems(page);
		                  // subtitle and icon flags are read but not used
					      if(!"".equals(page.getProperty("subtitle")))
					      {							    
					      }		    
					      
					      if("1".equals(page.getProperty("icon")))
					      {							    
					      }
					      node.append(leaf);
					      leaf.setOwnerList(node);
		                }
		              }
		              break;
		              
		            case 1:
		            case 2:
		            default:
		              type = 1;
		              ((CatalogNode) pageItems).setTag(child.getText());
		              
		              collectItems(child);
		          }
	    	    }
    	      }
    	}
    
	    in.close();
	    
		((CatalogNode) pageItems).setType(type);
		return type;
	}

  /**
   * Reads root/message from a UTF-8 reply and returns its success flag as an integer together with
   * its text, or null when the message element is absent. A non-numeric success attribute throws.
   */
  public static StringValue parseMessage(byte[] rawData) throws IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(rawData);

    PropertyElement elem = XmlReader.parse(in, "UTF-8");

    PropertyElement rootNode = elem.getChild("root").getChild("message");

    StringValue message = null;

    if (rootNode != null)
    {
      message = new StringValue(Integer.parseInt(rootNode.getProperty("success")), rootNode.getText());
    }

    System.gc();

    return message;
  }

  private static Vector collectItems(PropertyElement root)
  {
    Vector result = new Vector();

    // children are visited, nothing is collected
    for (int i = 0; i < root.getChildCount(); i++)
    {
      root.getChild(i);
    }
    return result;
  }

  /**
   * Concatenates the text of direct desc children without separators, e.g. desc "A" and desc "B"
   * give "AB"; returns "" when there are none.
   */
  private static String joinDescriptions(PropertyElement root)
  {
    String result = "";

    for (int i = 0; i < root.getChildCount(); i++)
    {
      PropertyElement desc = root.getChild(i);

      if ((desc != null) && (DESC_TAG.equals(desc.getName())))
      {
        result = result + desc.getText();
      }
    }
    return result;
  }

  /**
   * instance is already built when the class loads, so this normally returns it unchanged.
   */
  public static ResponseParser getInstance()
  {
    if (instance == null)
    {
      instance = new ResponseParser();
    }
    return instance;
  }
}
