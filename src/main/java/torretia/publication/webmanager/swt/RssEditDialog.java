/*
 * Edits where a project's RSS feed is written locally, its public URL, and whether it is generated
 * automatically, in a modal child shell of the given Window. The project constructor converts the
 * stored file and URL, which may be relative, into absolute forms before showing them. open()
 * blocks in a local event loop until the shell is disposed and reports whether OK stored the
 * values in the private fields behind the getters.
 */
package torretia.publication.webmanager.swt;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import torretia.publication.webmanager.projects.Project;
import torretia.publication.webmanager.projects.Rss;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RssEditDialog implements SelectionListener{
	Window window_;
	
	Shell shell_;
	Label lblFile, lblUrl, lblAuto;
	Text txtFile, txtUrl;
	Button btnAuto, btnOk;
	
	public RssEditDialog(Window w){
		this.initWidget(w);
	}
	public RssEditDialog(Window w, Project project)throws MalformedURLException{
		this.initWidget(w);
		
		Rss rss=project.getRss();
		File fRss=new File(rss.getFile());
		// A stored name whose absolute path differs from the name itself is relative, so it is
		// resolved against the project's local directory. For example, "feed.xml" with local
		// directory "/site" becomes "/site/feed.xml", while an absolute stored path is shown as it
		// is.
		if(!fRss.getAbsolutePath().equals(rss.getFile())){
			File fPrj=new File(project.getLocal());
			fRss=new File(fPrj, rss.getFile());
		}
		URL uPrj=new URL(project.getUrl());
		// The two-argument URL constructor resolves a relative entry against the project URL's
		// directory, and an absolute entry replaces it. Either parse can throw
		// MalformedURLException to the caller.
		URL uRss=new URL(uPrj,rss.getUrl());
		
		txtFile.setText(fRss.getAbsolutePath());
		txtUrl.setText(uRss.toExternalForm());
		btnAuto.setSelection(rss.getAuto(false));
	}
	
	private void initWidget(Window w){
		window_ = w;
		
		//Create Shell
		shell_ = new Shell(w.getShell(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell_.setText("RSS");
		shell_.setImage(w.getShell().getImage());
		shell_.setLayout(new GridLayout(2, false));
		
		// Add Widget
		lblFile = new Label(shell_, SWT.NONE);
		lblFile.setText("File Name");
		lblFile.setLayoutData(new GridData());
		txtFile = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblUrl = new Label(shell_, SWT.NONE);
		lblUrl.setText("URL");
		lblUrl.setLayoutData(new GridData());
		txtUrl = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblAuto = new Label(shell_, SWT.NONE);
		lblAuto.setText("Auto");
		lblAuto.setLayoutData(new GridData());
		btnAuto = new Button(shell_, SWT.CHECK);
		btnAuto.setText("Generate RSS when detect update.");
		btnAuto.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		btnOk = new Button(shell_, SWT.PUSH);
		btnOk.addSelectionListener(this);
		GridData btnOkGrid = new GridData(GridData.FILL_HORIZONTAL);
		btnOkGrid.horizontalSpan = 2;  //2カラム分占有
		btnOk.setLayoutData(btnOkGrid);
		btnOk.setText("OK");
	}	
	
	private boolean flag=false;
	public boolean open(){
		if(Window.isMacOSX()){
			shell_.setSize(shell_.computeSize(500, 140));
		}
		else{
			shell_.setSize(shell_.computeSize(500, 100));
		}

		shell_.open();
		while(!shell_.isDisposed()){
			if(!window_.getDisplay().readAndDispatch()){
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}
	
	private File file=null;
	private URL url=null;
	private boolean auto=false;
	public boolean getAuto(){return auto;}
	public URL getUrl(){return url;}
	public File getFile(){return file;}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if(e.getSource() == btnOk){
			try{
				file=new File(txtFile.getText());
				url=new URL(txtUrl.getText());
				// The file path is not checked here. Only a URL text that new URL rejects reaches
				// the catch and keeps the dialog open.
				auto=btnAuto.getSelection();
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
