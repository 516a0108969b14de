/*
 * Edits a project's name, site URL, local directory, author and description in a modal child shell
 * of the given Window. A new project starts with only the URL scheme filled in, while an existing
 * one is copied from its Project getters. open() runs a local event loop until the shell is
 * disposed. The OK handler accepts the input only when the URL parses and the local path names an
 * existing directory. It stores the typed values in private fields, which the getters return once
 * open() has returned true.
 */
package torretia.publication.webmanager.swt;

import java.io.File;
import java.net.URL;

import torretia.publication.webmanager.projects.Project;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ProjectEditDialog implements SelectionListener{
	Window window_;
	
	Shell shell_;
	Label lblName, lblUrl, lblLocal, lblAuthor, lblDescription;
	Text txtName, txtUrl, txtLocal, txtAuthor,txtDescription;
	Button btnOk;
	
	public ProjectEditDialog(Window w){
		this.initWidget(w);
		
		// Fills in the scheme so the user types only the rest. On OK the whole text must still
		// parse as a URL.
		txtUrl.setText("http://");
	}
	
	public ProjectEditDialog(Window w, Project project){
		this.initWidget(w);
		
		txtName.setText(project.getName());
		txtUrl.setText(project.getUrl());
		txtLocal.setText(project.getLocal());
		txtAuthor.setText(project.getAuthor());		
		txtDescription.setText(project.getDescription());
	}
	
	private void initWidget(Window w){
		window_ = w;
		
		//Create Shell
		shell_ = new Shell(w.getShell(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell_.setText("Project");
		shell_.setImage(w.getShell().getImage());
		shell_.setLayout(new GridLayout(2, false));
		
		// Add Widget
		lblName = new Label(shell_, SWT.NONE);
		lblName.setText("Name");
		lblName.setLayoutData(new GridData());
		txtName = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblUrl = new Label(shell_, SWT.NONE);
		lblUrl.setText("URL");
		lblUrl.setLayoutData(new GridData());
		txtUrl = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblLocal = new Label(shell_, SWT.NONE);
		lblLocal.setText("Local Directory");
		lblLocal.setLayoutData(new GridData());
		txtLocal = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtLocal.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		lblAuthor = new Label(shell_, SWT.NONE);
		lblAuthor.setText("Author");
		lblAuthor.setLayoutData(new GridData());
		txtAuthor = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtAuthor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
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
	
	private boolean flag=false;
	/**
	 * The shell is made taller on Mac OS X. The width hint of 500 is the same one the other edit
	 * dialogs use.
	 */
	public boolean open(){
		if(Window.isMacOSX()){
			shell_.setSize(shell_.computeSize(500, 220));
		}
		else{
			shell_.setSize(shell_.computeSize(500, 200));
		}

		shell_.open();
		while(!shell_.isDisposed()){
			if(!window_.getDisplay().readAndDispatch()){
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}
	
	private String name=null;
	private URL url=null;
	private File local=null;
	private String author=null;
	private String description=null;
	public String getName(){return name;}
	public URL getUrl(){return url;}
	public File getLocal(){return local;}
	public String getAuthor(){return author;}
	public String getDescription(){return description;}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if(e.getSource() == btnOk){
			try{
				name=txtName.getText();
				url=new URL(txtUrl.getText());
				local=new File(txtLocal.getText());
				author=txtAuthor.getText();
				description=txtDescription.getText();
				// All fields are assigned before this check. After a rejected attempt the getters
				// already hold that attempt's values while flag stays false, so callers must rely
				// on open()'s return value.
				if(local.exists() && local.isDirectory()){
					flag=true;
					shell_.close();
					shell_.dispose();
				}
				else{
					// This throw lands in the catch below, the same as a URL parse error. A
					// missing or non-directory path therefore shows the error dialog and keeps the
					// shell open.
					throw new RuntimeException("Directory does not exists.");
				}
			}
			catch (Exception ex) {
				window_.errorDialog(ex, null);
			}
		}		
	}
}
