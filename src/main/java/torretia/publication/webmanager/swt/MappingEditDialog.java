/*
 * Edits a file-type mapping in a modal child shell of the given Window: a type name, a suffix
 * list, a command and up to two parameters. One constructor leaves the fields empty and the other
 * fills them from an existing Mapping. open() then runs a local event loop until the shell is
 * disposed and returns whether OK was pressed. The OK handler copies the texts into private result
 * fields and packs the two parameter boxes into an array through makeParam, so callers should read
 * the getters only after open() returns true. The suffix list is returned as the raw typed string.
 */
package torretia.publication.webmanager.swt;

import torretia.publication.webmanager.projects.Mapping;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MappingEditDialog implements SelectionListener{
	Window window_;
	
	Shell shell_;
	Label lblType, lblSuffix, lblCommand, lblParam1, lblParam2;
	Text txtType, txtSuffix, txtCommand, txtParam1, txtParam2;
	Button btnOk;
	
	public MappingEditDialog(Window w){
		this.initWidget(w);
	}	
	public MappingEditDialog(Window w, Mapping mapping){
		this.initWidget(w);
		
		txtType.setText(mapping.getType());
		txtSuffix.setText(mapping.getSuffixAsString());
		txtCommand.setText(mapping.getCommand());
		// Only the first two parameters have boxes, so later entries are not shown. An empty array
		// leaves both boxes blank.
		String[] params =mapping.getParameter();
		if(params.length > 0){
			txtParam1.setText(params[0]);
		}		
		if(params.length > 1){
			txtParam2.setText(params[1]);
		}		
	}	
	
	private void initWidget(Window w){
		window_ = w;
		
		//Create Shell
		shell_ = new Shell(w.getShell(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell_.setText("Mapping");
		shell_.setImage(w.getShell().getImage());
		shell_.setLayout(new GridLayout(2, false));
		
		// Add Widget
		lblType = new Label(shell_, SWT.NONE);
		lblType.setText("Type");
		lblType.setLayoutData(new GridData());
		txtType = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblSuffix = new Label(shell_, SWT.NONE);
		lblSuffix.setText("Suffix List");
		lblSuffix.setLayoutData(new GridData());
		txtSuffix = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtSuffix.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblCommand = new Label(shell_, SWT.NONE);
		lblCommand.setText("Command");
		lblCommand.setLayoutData(new GridData());
		txtCommand = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtCommand.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblParam1 = new Label(shell_, SWT.NONE);
		lblParam1.setText("Parameter(1)");
		lblParam1.setLayoutData(new GridData());
		txtParam1 = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtParam1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		lblParam2 = new Label(shell_, SWT.NONE);
		lblParam2.setText("Parameter(2)");
		lblParam2.setLayoutData(new GridData());
		txtParam2 = new Text(shell_, SWT.SINGLE | SWT.BORDER);
		txtParam2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		btnOk = new Button(shell_, SWT.PUSH);
		btnOk.addSelectionListener(this);
		GridData btnOkGrid = new GridData(GridData.FILL_HORIZONTAL);
		btnOkGrid.horizontalSpan = 2;  //2カラム分占有
		btnOk.setLayoutData(btnOkGrid);
		btnOk.setText("OK");
	}	
	
	/**
	 * Set only by a successful OK. Closing the shell any other way keeps it false and leaves the
	 * result fields null.
	 */
	private boolean flag=false;
	public boolean open(){
		if(Window.isMacOSX()){
			shell_.setSize(shell_.computeSize(500, 220));
		}
		else{
			shell_.setSize(shell_.computeSize(500, 150));
		}

		shell_.open();
		while(!shell_.isDisposed()){
			if(!window_.getDisplay().readAndDispatch()){
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}
	
	private String type=null;
	private String suffix=null;
	private String command=null;
	private String[] parameter=null;
	public String getCommand(){return command;}
	public String getSuffix(){return suffix;}
	public String getType(){return type;}
	public String[] getParameter(){return parameter;}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if(e.getSource() == btnOk){
			try{
				type=txtType.getText();
				suffix=txtSuffix.getText();
				command=txtCommand.getText();
				// The texts are copied without validation. Any exception on this path goes to the
				// window's error dialog, and the shell stays open.
				parameter=makeParam();
				flag=true;
				shell_.close();
				shell_.dispose();
			}
			catch (Exception ex) {
				window_.errorDialog(ex, null);
			}
		}		
	}
	
	/**
	 * Builds the parameter array from the two boxes, dropping empty boxes and moving the second
	 * one forward, so the length equals the number of non-empty boxes. For example, box 1 empty
	 * and box 2 holding "-v" gives {"-v"}. Both filled gives {p1, p2}, and both empty gives a
	 * zero-length array rather than null.
	 */
	private String[] makeParam(){
		String p1=txtParam1.getText();
		String p2=txtParam2.getText();
		
		if(p1==null || p1.length() <=0){
			if(p2==null || p2.length() <=0){
				return new String[0];
			}
			else{
				return new String[]{p2};
			}
		}
		else{
			if(p2==null || p2.length() <=0){
				return new String[]{p1};
			}
			else{
				return new String[]{p1,p2};
			}
		}
	}
}
