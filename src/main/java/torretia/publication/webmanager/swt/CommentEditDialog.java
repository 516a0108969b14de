/*
 * Collects a URL, timestamp, title and description for an update comment in a modal child shell of
 * the given Window. Each constructor first builds the same widgets through initWidget, then fills
 * them from a local file and its URL, from an existing Update, or from defaults. open() blocks in
 * a local event loop until the shell is disposed. The OK handler parses the fields into private
 * result fields, sets flag and disposes the shell, so the getters matter only when open() returned
 * true. A parse error shows the window's error dialog and leaves the dialog open so the user can
 * correct the input.
 */
package torretia.publication.webmanager.swt;

import java.io.File;
import java.net.URL;
import java.sql.Timestamp;

import torretia.publication.webmanager.projects.Update;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CommentEditDialog implements SelectionListener{
	Window window_;
	
	Shell shell_;
	Label lblUrl, lblDate, lblTitle, lblDescription;
	Text txtUrl, txtDate,txtTitle, txtDescription;
	Button btnOk;
	
	public CommentEditDialog(Window w, File file, URL url){
		this.initWidget(w);
		
		txtUrl.setText(url.toExternalForm());
		// The last-modified milliseconds are shown in Timestamp.toString form, which is the form
		// Timestamp.valueOf parses on OK, so an untouched date round-trips unchanged.
		txtDate.setText(new Timestamp(file.lastModified()).toString());
	}
	public CommentEditDialog(Window w, Update update){
		this.initWidget(w);
		
		txtUrl.setText(update.getLink());
		txtDate.setText(update.getDate().toString());
		txtTitle.setText(update.getTitle());
		txtDescription.setText(update.getDescription());
	}
	public CommentEditDialog(Window w){
		this.initWidget(w);
		
		txtUrl.setText("http://");
		txtDate.setText(new Timestamp(System.currentTimeMillis()).toString());
	}	
	
	/**
	 * Every constructor must call this first, because its prefill code writes into the Text
	 * widgets created here. The two-column grid puts each label and its field on one row.
	 */
	private void initWidget(Window w){
		window_ = w;
		
		//Create Shell
		shell_ = new Shell(w.getShell(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell_.setText("Update Comment");
		shell_.setImage(w.getShell().getImage());
		shell_.setLayout(new GridLayout(2, false));
		
		// Add Widget
		lblUrl = new Label(shell_, SWT.NONE);
		lblUrl.setText("URL");
		lblUrl.setLayoutData(new GridData());
		txtUrl = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblDate = new Label(shell_, SWT.NONE);
		lblDate.setText("Date");
		lblDate.setLayoutData(new GridData());
		txtDate = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtDate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblTitle = new Label(shell_, SWT.NONE);
		lblTitle.setText("Title");
		lblTitle.setLayoutData(new GridData());
		txtTitle = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblDescription = new Label(shell_, SWT.NONE);
		lblDescription.setText("Description");
		lblDescription.setLayoutData(new GridData());
		txtDescription = new Text(shell_, SWT.MULTI | SWT.BORDER);
		txtDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		btnOk = new Button(shell_, SWT.PUSH);
		btnOk.addSelectionListener(this);
		GridData btnOkGrid = new GridData(GridData.FILL_HORIZONTAL);
		btnOkGrid.horizontalSpan = 2;  //2カラム分占有
		btnOk.setLayoutData(btnOkGrid);
		btnOk.setText("OK");
	}	
	
	/**
	 * Set only by a successful OK. Closing the shell from its title bar keeps it false and leaves
	 * every result field null.
	 */
	private boolean flag=false;
	public boolean open(){
		if(Window.isMacOSX()){
			shell_.setSize(shell_.computeSize(500, 240));
		}
		else{
			shell_.setSize(shell_.computeSize(500, 200));
		}

		shell_.open();
		// This nested event loop returns only after widgetSelected disposes the shell or the user
		// closes it.
		while(!shell_.isDisposed()){
			if(!window_.getDisplay().readAndDispatch()){
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}
	
	private URL url=null;
	private Timestamp date=null;
	private String title=null;
	private String description=null;
	public URL getUrl(){return url;}
	public Timestamp getDate(){return date;}
	public String getTitle(){return title;}
	public String getDescription(){return description;}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if(e.getSource() == btnOk){
			try{
				// A text that new URL rejects, or a date not in yyyy-mm-dd hh:mm:ss[.f...] form,
				// throws before flag is set. The catch below then reports it and the shell stays
				// open.
				url=new URL(txtUrl.getText());
				date=Timestamp.valueOf(txtDate.getText());
				title=txtTitle.getText();
				description=txtDescription.getText();
				flag=true;
				shell_.close();
				shell_.dispose();
			}
			catch (Exception ex) {
				window_.errorDialog(ex, null);
			}
		}		
	}
}
