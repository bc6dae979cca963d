/*
 * Shows one page of catalog entries as a selectable list with page arrows, and drives the network
 * requests that load the next or previous page, a chosen entry's contents or keyword search
 * results. requestPage sends a request through the loading overlay, keyed by an entry's name.
 * onData accepts only a response whose key matches the node it is waiting on, parses it with
 * ResponseParser, and either refills this list through setResults or opens a new screen.
 * pagingMode and pendingCategory together record which kind of request is outstanding.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Painter;
import org.talsavel.framework.core.TextBundle;

import com.talsavel.mpix.Layout;
import com.talsavel.mpix.Resources;
import com.talsavel.mpix.SceneManager;
import com.talsavel.mpix.SettingsStore;

public class ListScreen extends BaseScreen
{
  private ListNodeOwner results;
  /**
   * Zero-based index of the page shown. onKey shifts it only for the duration of a request, and
   * setResults takes the real value from the response.
   */
  protected int currentPage = 0;
  private int pageCount = 1;
  /**
   * True while a next or previous page request is outstanding. It makes onData match and parse
   * into the current node rather than pendingCategory, and makes requestPage send the query of the
   * list that produced this page.
   */
  protected boolean pagingMode = false;
  protected ListMenu listView;	
  /**
   * Entry whose contents were last requested by selecting it. While it is non-null, requestPage
   * sends only that entry's category query, without page, rpp or kw.
   */
  protected CatalogNode pendingCategory;
  /**
   * Search term from onCommandKey. Once it is set, requestPage always goes to the network, even
   * for entries whose children are already loaded.
   */
  protected String keyword;

  private Bitmap navIcon;

  public ListScreen(int width, int height)
  {
    super(width, height);
    this.getRoot().setLeftKey(super.selectCommand);
    this.getRoot().setRightKey(BaseScreen.returnCommand);
    
    try
    {
      navIcon = new Bitmap("/ab_navi.png");
    }
    catch (Exception ex)
    {
      
    }
  }

  /**
   * Runs when the screen is shown again: it reschedules the selected row's scroll and drops any
   * leftover loading overlay.
   */
  public void onShow()
  {
	if(listView != null && listView.selected != null)
    {
	  listView.selected.scheduleScroll();
	}
    super.overlay = null;
  }

  /**
   * Rebuilds the list from a child list, creating the list view on first use, and restores the
   * page position and title. The owner of results becomes the screen's node, so later page and
   * search requests go to that node.
   */
  public final void setResults(ListNodeOwner results)
  {
    this.results = results;
    super.node = (CatalogNode) results.getOwner();

    if (this.listView == null)
    {
      this.listView = new ListMenu(this);
      // The list sits below a top bar of Layout.itemHeight and above a bottom strip of
      // Layout.itemWidth, where paint centres the page arrows.
      this.listView.setBounds(0, Layout.itemHeight, 
          GameEngine.getInstance().getScreenWidth(), 
          GameEngine.getInstance().getScreenHeight() - Layout.itemHeight - Layout.itemWidth);      
      
      this.listView.enableMarker(true);      
    }

    this.listView.items.clear();

    currentPage = results.getPage();
    pageCount = results.getPageCount();

    // Clamps a page past the end, e.g. page 5 of 3 pages becomes 2. Page 0 with a page count of 0
    // is left alone.
    if (currentPage >= pageCount && currentPage > 0)
    {
      currentPage = pageCount - 1;
    }
    // Continues row numbering across pages: with lineHeight rows per page set to 10, page 2 starts
    // numbering at 20.
    this.listView.setNumberBase(currentPage * BaseScreen.lineHeight);
    Vector itemList = results.toVector();

    for (int i = 0; i < itemList.size(); i++)
    {
      CatalogNode item = (CatalogNode) itemList.elementAt(i);
      ListItem menuItem = new ListItem(item);	
	  menuItem.getStyle().setMargin(5, 0, 3, 0);
	  	
	  menuItem.setHeight(menuItem.getHeight() + 8);
	  menuItem.setIcon(((Resources)GameEngine.getInstance().getOverlay()).highlightImage);
      menuItem.setHighlighted(true);
      
      // Rows whose names are in RecentIdCache are marked selectable. handleCommand adds a name
      // there when the entry's list is flagged modified.
      menuItem.setSelectable(RecentIdCache.getInstance().contains(item.getName()));
      this.listView.addItem(menuItem);
    }
    this.listView.getStyle().setPadding(3, 3, 0, 0);
    this.listView.layoutItems();
    
    if(this.listView.items.getSize() > 0)
    {
      // Selects the first row and lays the list out again after the selection changes.
      this.listView.selected = (ListItem)this.listView.items.getHead();
      if(this.listView.selected != null)
    	  this.listView.selected.scheduleScroll();
      this.listView.layoutItems();
    }
    else 
    {
      this.listView.setSelected((ListItem)this.listView.items.getHead());
    }

    if (results.getOwner() != null)
    {
      String message = results.getOwner().toString();

      // Title example: "Name [2/5]" for currentPage 1 of 5 pages. A single-page list shows just
      // the name.
      if (pageCount > 1) 
      {
        message = message + " [" + (currentPage + 1) + "/" + pageCount + "]";
      }
      setMessage(message);
    }

    if (results != null)
    {
      // With no entries, the left soft key is switched to emptyCommand in place of select.
      if(results.getSize() <= 0)
      {
        this.getRoot().setLeftKey(super.emptyCommand);
      }
    }
    else 
    {
      this.getRoot().setLeftKey(super.emptyCommand);
    }
    this.getRoot().setRightKey(BaseScreen.returnCommand);
  }

  /**
   * Draws the frame, the list and the two page arrows, then at most one of popup or overlay, with
   * the popup taking precedence.
   */
  public void paint(Painter g)
  {
    super.paintFrame(g, true);
    
    if(listView != null)
    {
      listView.paint(g);
    }
    
    // The arrow bitmap is treated as four quarter-width frames side by side. Each arrow clips to
    // one quarter-wide box and shifts the bitmap so the wanted frame lands in it. With a 40-pixel
    // bitmap on a 240-wide screen, padding is 10 and the left box spans x 110 to 119. Drawing at
    // 110 shows frame 0 when an earlier page exists; drawing at 100 shows frame 1 otherwise.
    int padding = navIcon.getWidth() / 4;
    // Vertical offset that centres the arrow in the bottom strip of height Layout.itemWidth.
    int offset = (Layout.itemWidth - navIcon.getHeight()) / 2;
    
    g.setClip(this.getWidth() / 2 - padding, 
              this.getHeight() - navIcon.getHeight() - offset, 
              padding, 
              navIcon.getHeight());
    if (currentPage > 0)
      g.drawImage(navIcon, this.getWidth() / 2 - padding, this.getHeight() - navIcon.getHeight() - offset, 20);
    else 
      g.drawImage(navIcon, this.getWidth() / 2 - padding - padding, this.getHeight() - navIcon.getHeight() - offset, 20);
    
    // In the same example the right box spans x 130 to 139. Drawing at 110 shows frame 2 when a
    // later page exists; drawing at 100 shows frame 3.
    g.setClip(this.getWidth() / 2 + padding, 
        this.getHeight() - navIcon.getHeight() - offset, 
        padding, 
        navIcon.getHeight());
    if (currentPage < pageCount - 1)
      g.drawImage(navIcon, this.getWidth() / 2 + padding - padding * 2, this.getHeight() - navIcon.getHeight() - offset, 20);
    else 
      g.drawImage(navIcon, this.getWidth() / 2 + padding - padding * 3, this.getHeight() - navIcon.getHeight() - offset, 20);
    
    if (super.popupOpen && (super.popup != null))
    {
      super.popup.paint(g);
    }
    else if ((super.overlay != null) && (super.overlay.isVisible()))
    {
      super.overlay.paint(g);
    }
  }

  /**
   * Handles a loading-overlay result for the request keyed key. The overlay is dropped and the
   * screen re-enabled on every call, before the key is checked. Phase 7 carries the response
   * bytes, phase 3 is ignored, phase 5 ends paging, and any other phase shows a network error
   * popup.
   */
  public void onData(String key, int phase, byte[] data)
  {
    System.out.println("ListScreen.onDownloadCompleted");
    super.overlay = null;
    this.getRoot().setEnabled(true);
    String id = super.node.getName();

    // The expected key is the current node's name for page and search requests, and
    // pendingCategory's name for an entry request. This matches the key requestPage gave the
    // overlay.
    if (pagingMode)
    {
      id = super.node.getName();
    }
    else if (pendingCategory != null)
    {
      id = pendingCategory.getName();
    }
    System.out.println(id + " " + key);

    // A response whose key differs is dropped without touching the list or the flags.
    if (!id.equals(key))
    {
      return;
    }
    switch (phase)
    {      
      case 3:
        return;
      case 5:
        pagingMode = false;
        return;
      case 7:
        if (id.equals(key)) {
          try {
            if (pagingMode)
            {
              ResponseParser.getInstance().parseResponse(super.node, data);
              this.setResults(super.node.getChildList());
              pagingMode = false;
            }
            else if (pendingCategory != null)
            {
              // Parses into the selected entry; the returned type picks the screen opened for its
              // children.
              int screenType = ResponseParser.getInstance().parseResponse(pendingCategory, data);
              // A pending kind-3 queued action asks the user first. Its second parameter is shown
              // with yes and no keys, and the action is taken off the queue instead of the screen
              // being opened.
              QueuedAction topAction = QueuedAction.getInstance().findSendRequest();
              if (topAction != null) 
              {
                this.showPopup(topAction.getParam2(), yesCommand, noCommand);

                QueuedAction.getQueue().removeElement(QueuedAction.getInstance().findSendRequest());
              }
              else 
              {
                SceneManager.getInstance().openScreen(screenType, pendingCategory.getChildList());
              }
              pagingMode = false;
              pendingCategory = null;             
            }
            else
            {
              // A search reply, or any reply with neither flag set, refills this same list.
              ResponseParser.getInstance().parseResponse(super.node, data);
              this.setResults(super.node.getChildList());
            }       
          } catch (Exception ex) {
            ex.printStackTrace();
            this.showPopup(TextBundle.get("ERROR"), super.emptyCommand, returnCommand);
            return;
          }
        }
        break;
     default:
        
        pagingMode = false;
        this.showPopup(TextBundle.get("NET_ERROR"), null, returnCommand);
        return;
    }
  }

  public void handleCommand(Event evt)
  {
    if (evt.getSource() instanceof ListItem)
    {      
      Object data = ((ListItem) evt.getSource()).getData();
      // Rows carrying a LabeledValue are action rows. Value 240 acts like key -16 on the list, and
      // 241 opens a text input bound to this screen.
      if((data instanceof LabeledValue))
      {
		switch(((LabeledValue)((ListItem) evt.getSource()).getData()).getValue())
		{
		  case 240:
	        listView.handleKeyCode(-16);  
	        break;
		  case 241:
		    showInput(0, this, 0, 50, "Nhap tu can search");
		    break;
		}
      }
      else if (((ListItem) evt.getSource()).getData() instanceof CatalogNode)
      {
        // Selecting an entry stores it in pendingCategory, which decides both the query in
        // requestPage and the key onData expects.
        pendingCategory = (CatalogNode) ((ListItem) evt.getSource()).getData();
        // When the entry's list is flagged modified, the row becomes selectable and its name is
        // cached, so setResults marks it the same way next time.
        if(pendingCategory.getOwnerList().isModified())
        {
          ((ListItem) evt.getSource()).setSelectable(true);
          RecentIdCache.getInstance().add(pendingCategory.getName());
        }

        if (pendingCategory != null)
        {
          this.requestPage(pendingCategory, false);
        }
      }
    }
    else if ((evt.getSource() instanceof Button))
    {
      Button button = (Button) evt.getSource();
      if (button == null)
      {
        showInput(0, this, 0, 50, "Nhap tu can search");
        return;
      }

      // The select soft key acts like key -16 on the list, the same as action row 240.
      if (button == super.selectCommand)
      {      
        listView.handleKeyCode(-16);  
      }
      else if (button == BaseScreen.returnCommand)
      {
        // Return first closes an open popup and restores the soft keys. It leaves the screen only
        // when no popup is open.
        if (super.popupOpen)
        {
          super.popupOpen = false;
          super.popup = null;
          this.getRoot().setLeftKey(super.selectCommand);
          this.getRoot().setRightKey(BaseScreen.returnCommand);
          return;
        }
        else 
        {
          SceneManager.getInstance().pop(true, 0);
        }
      }
      else if (button == BaseScreen.yesCommand)
      {
        closePopup(super.selectCommand, returnCommand);
        // Yes answers the queued prompt by sending an SMS to the stored price's number, with the
        // price syntax followed by the stored name as its text.
        sendSms(SettingsStore.getInstance().getPrice().getSyntax() + " " + SettingsStore.getInstance().getName(), SettingsStore.getInstance().getPrice().getNumber(), -1);
      }
      else if (button == BaseScreen.noCommand)
      {
        closePopup(super.selectCommand, returnCommand);
      }
      else if (button == continueCommand)
      {
        // Continue repeats the request for the selected row, with sms=1 added to the query.
        closePopup(super.selectCommand, returnCommand);
        this.pendingCategory = (CatalogNode) listView.selected.getData();
        this.requestPage(pendingCategory, true);
      }
    }
  }

  /**
   * Binding a node immediately lists its children.
   */
  public final void setNode(CatalogNode node)
  {
    super.setNode(node);
    this.setResults(node.getChildList());
  }

  /**
   * Loads an entry's contents. When its children are already present and no search or paging is
   * under way, it opens a screen straight away. Otherwise it disables the screen behind the
   * loading overlay and posts a query keyed by the entry's name. An entry named "-1" is never
   * requested.
   */
  public void requestPage(CatalogNode item, boolean sendSMS)
  {
    if ("-1".equals(item.getName()))
    {
      return;
    }
    // Example: a category whose children were parsed earlier opens with no request, but during
    // paging or a search the request is always sent.
    if ((item.getChildList().getSize() > 0) && (pagingMode == false))
    {
      if (keyword == null)
      {
        SceneManager.getInstance().openScreen(item.getType(), item.getChildList());
        return;
      }
    }
    super.overlay = LoadingOverlay.getInstance(this);
    this.getRoot().setEnabled(false); 
    super.popupOpen = false;
    super.overlay.reset(1);
    super.overlay.index = 1;

    Hashtable params = new Hashtable();

    
    params.put("id", item.getName());
     
    if(pendingCategory != null)
    {      
      // An entry request sends the entry's own name as cat_id, with its list's step and param.
      params.put("cat_id", "" + item.getName());
      params.put("step", "" + item.getOwnerList().getStep());
      params.put("param", "" + item.getOwnerList().getParam());
    }
    else 
    {
      if(pagingMode)
      {
        // A page request reuses the query that produced the current list, read from the list
        // holding this node. When there is no such parent list it sends just the node's name.
        if((item.getOwnerList().getOwner() != null) && (item.getOwnerList().getOwner().getOwnerList() != null))
        {
          params.put("cat_id", "" + item.getOwnerList().getOwner().getOwnerList().getCategoryId());
          params.put("step", "" + item.getOwnerList().getOwner().getOwnerList().getStep());
          params.put("param", "" + item.getOwnerList().getOwner().getOwnerList().getParam());
        }
        else 
        {
          params.put("cat_id", "" + item.getName());
        }
      }
      else
      {
        // A search request uses the stored category id of the list holding the entry, falling back
        // to the entry's name.
        if(item.getOwnerList().getCategoryId() != null)
        {
          params.put("cat_id", "" + item.getOwnerList().getCategoryId());
          params.put("step", "" + item.getOwnerList().getStep());
          params.put("param", "" + item.getOwnerList().getParam());
        }
        else
        {
          params.put("cat_id", "" + item.getName());
        }
      }
            
      if ((this.keyword != null) && (pendingCategory == null))
      {
        params.put("kw", this.keyword);
      }
      // currentPage here is the page asked for, which onKey raises or lowers just for this call.
      // rpp sends lineHeight as the rows per page.
      params.put("page", "" + currentPage);
      params.put("rpp", "" + lineHeight);
    }
    
    if(sendSMS)
    {
       params.put("sms", "1");
    }
        
    // The item name is both the request key and the second argument, matching the id that onData
    // compares against.
    super.overlay.request(item.getName(), "" + item.getName(), "POST", true, true, params);
  }

  /**
   * Keys go to the visible overlay first, then an open popup, then the list. The list also sees
   * the paging keys handled below.
   */
  public void onKey(int keyCode)
  {   
    if ((super.overlay != null) && (super.overlay.isVisible()))
    {
      super.overlay.handleKey(keyCode);
    } 
    else if ((super.popupOpen) && (super.popup != null))
    {
      super.popup.handleKey(keyCode);
    }      
    else 
    {
      listView.handleKeyCode(keyCode);
      switch (keyCode)
      {              
        // Next page raises currentPage only while requestPage builds the query, then restores it.
        // The real page comes back from the response through setResults.
        case -8:
          if ((currentPage < pageCount - 1) && (super.node != null))
          {
            currentPage += 1;
            pagingMode = true;
            requestPage(super.node, false);
            currentPage -= 1;
          }
          return;
        // Previous page lowers currentPage just for the request, e.g. on page 2 it asks for page 1
        // and returns.
        case -4:
          if ((currentPage > 0) && (super.node != null))
          {
            currentPage -= 1;
            pagingMode = true;
            requestPage(super.node, false);
            currentPage += 1;
          }
          // on the first page the back key closes the list
          if (currentPage != 0)
          {
            return;
          }
        case -256:
          SceneManager.getInstance().pop(true, 0);
          return;
      }
    }
  }
  
  /**
   * Pointer events go to the base screen first and reach the list only if the base screen did not
   * handle them.
   */
  public boolean onDrag(int x, int y)
  {
    if(super.onDrag(x, y))
      return true;
    
    return listView.handleDrag(y);
  }

  public boolean onPress(int x, int y)
  {
    if(super.onPress(x, y))
      return true;
    
    return listView.pointerPressed(x, y);
  }
  
  public boolean onRelease(int x, int y)
  {
    if(super.onRelease(x, y))
      return true;
    
    return listView.pointerReleased(x, y);
  }
  
  /**
   * Releases the node's children and detaches the node. The screen's node is null afterwards, so
   * methods that read super.node must not run after this.
   */
  public final void onDispose()
  { 
    if(results != null)
    {
      results.clear();
    }
    results = null;
    super.node.getChildList().clear();
    super.node.setChildList(null);
    super.node = null;
    System.gc();
  }

  /**
   * Starts a keyword search from page 0 on the current node and puts the canvas back on the
   * display. Clearing pendingCategory makes requestPage send the kw, page and rpp query. pageCount
   * stays 0 until setResults reads the reply.
   */
  public void onCommandKey(int keyCode, String keyword)
  {
    pendingCategory = null;
    Display.getDisplay(GameEngine.getInstance().getMidlet()).setCurrent(
        GameEngine.getInstance().getCanvas());
    this.keyword = keyword;
    currentPage = 0;
    pageCount = 0;
    requestPage(super.node, false);
  }

  public void update(int delta)
  {
    super.update(delta);
  }

  /**
   * Shows a popup for each SMS progress value. Values -1 and 1 first close any open popup, 0 puts
   * emptyCommand on both keys, and 1 offers continueCommand, which re-requests the selected row
   * with sms=1. Other values do nothing.
   */
  protected void onSmsProgress(int progress)
  {
    switch(progress)
    {
      case -1:
        closePopup(super.selectCommand, returnCommand);
        this.showPopup("Kh\u00f4ng g\u1eedi \u0111\u01b0\u1ee3c tin nh\u1eafn, vui l\u00f2ng th\u1eed l\u1ea1i.", super.emptyCommand, returnCommand);
        break;

      case 0:
        this.showPopup("\u0110ang g\u1eedi tin, vui l\u00f2ng ch\u1edd.", super.emptyCommand, super.emptyCommand);
        break;

      case 1:
        closePopup(super.selectCommand, returnCommand);
        this.showPopup("B\u1ea1n \u0111\u00e3 gia h\u1ea1n th\u00e0nh c\u00f4ng, c\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 s\u1eed d\u1ee5ng fCuoi", super.emptyCommand, continueCommand);
      
      default :
        break;        
    }
  }
}
