/*
 * Prompts for a single text value in a small modal child shell placed relative to the parent
 * window. A style bit set given at construction makes the modify listener check every edit as a
 * URL, an integer or a plain file name. While the text is invalid, it turns red, shows the error
 * as its tooltip, and OK is disabled. open() runs a local event loop until the shell is disposed.
 * Pressing OK stores the text, sets flag and disposes the shell.
 */
package torretia.publication.webmanager.swt;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextEditDialog{
	/**
	 * Bit flags for the style argument. They can be OR-ed together, but modifyText applies only
	 * the first matching check, in the order URL, INT, FILE.
	 */
	public static final int URL=0x01;
	public static final int INT=0x10;
	public static final int FILE=0x100;
	
	Window window_;
	
	Shell shell_;
	Text txtValue;
	Button btnOk;
	
	/**
	 * Without a style argument, style stays 0, so no check matches and any text is accepted.
	 */
	public TextEditDialog(Window w, String title){
		this.initWidget(w, title);
	}
	
	public TextEditDialog(Window w, String title,int style){
		this.initWidget(w, title);
		this.style=style;
	}
	
	private void initWidget(Window w, String title){
		window_ = w;
		
		//Create Shell
		shell_ = new Shell(w.getShell(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell_.setText(title);
		shell_.setImage(w.getShell().getImage());
		shell_.setLayout(new GridLayout(2, false));
		
		// Add Widget
		txtValue = new Text(shell_, SWT.SINGLE| SWT.BORDER);
		txtValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The listener is attached before setInitValue can be called, so an initial value is
		// checked as soon as it is set and may disable OK from the start.
		txtValue.addModifyListener(new MofidyAdaptor());
		
		btnOk = new Button(shell_, SWT.PUSH);
		btnOk.addSelectionListener(new SelectionAdaptor());
		btnOk.setLayoutData(new GridData());
		btnOk.setText("OK");
	}	
	
	public void setInitValue(String value){
		txtValue.setText(value);
	}
	
	private boolean flag=false;
	public boolean open(){
		if(Window.isMacOSX()){
			shell_.setSize(shell_.computeSize(380,32));
		}
		else{
			shell_.setSize(shell_.computeSize(380,32));
		}

		Point pl=window_.getShell().getLocation();
		// Places the dialog 100 pixels to the right of and 60 pixels below the parent shell's
		// top-left corner.
		shell_.setLocation(pl.x + 100, pl.y+60);
		
		shell_.open();
		while(!shell_.isDisposed()){
			if(!window_.getDisplay().readAndDispatch()){
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}
	
	private String value=null;
	public String getValue(){return value;}
	
	int style;
	/**
	 * True only when every bit of the argument is also set in this.style. For example, with style
	 * 0x11 both isStyleMatch(URL) and isStyleMatch(INT) are true, and the URL check runs in
	 * modifyText.
	 */
	private boolean isStyleMatch(int style){
		if((this.style & style) == style){
			return true;
		}
		else{
			return false;
		}
	}
	
	private class SelectionAdaptor implements SelectionListener{
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}

		@Override
		public void widgetSelected(SelectionEvent e) {
			value=txtValue.getText();
			flag=true;
			shell_.close();
			shell_.dispose();
		}
		
	}
	
	private class MofidyAdaptor implements ModifyListener{
		/**
		 * Each colour is created on first use and reused for later edits.
		 */
		Color black=null, red=null;
		private void toBlack(){
			if(black==null){
				black = new Color(Display.getCurrent(), 0x00, 0x00, 0x00);
			}
			txtValue.setForeground(black);
			txtValue.setToolTipText(null);
			btnOk.setEnabled(true);
		}
		private void toRed(String toolTip){
			if(red==null){
				red = new Color(Display.getCurrent(), 0xFF, 0x00, 0x00);
			}
			txtValue.setForeground(red);
			txtValue.setToolTipText(toolTip);
			btnOk.setEnabled(false);
		}
		
		@Override
		public void modifyText(ModifyEvent e) {
			if(isStyleMatch(URL)){
				try{
					new URL(txtValue.getText());
					toBlack();
				}
				catch(MalformedURLException murle){
					toRed(murle.toString());
				}
			}
			else if(isStyleMatch(INT)){
				try{
					Integer.parseInt(txtValue.getText());
					toBlack();
				}
				catch(NumberFormatException nfe){
					toRed(nfe.toString());
				}
			}
			else if(isStyleMatch(FILE)){
				String value=txtValue.getText();
				// A name is rejected if it contains a path separator, a colon, a semicolon, a
				// wildcard, a quote, an angle bracket or a pipe, such as "a/b" or "x?". An empty
				// text passes this check.
				if(value.indexOf("\\")==-1 && value.indexOf("/")==-1 && value.indexOf(":")==-1
						&& value.indexOf(";")==-1
						&& value.indexOf("*")==-1 && value.indexOf("?")==-1 && value.indexOf("\"")==-1
						&& value.indexOf("<")==-1 && value.indexOf(">")==-1 && value.indexOf("|")==-1){
					toBlack();
				}
				else{
					toRed("Can't use char\n \\  / : ; * ? \" < > |");
				}
			}
		}
	}
}
