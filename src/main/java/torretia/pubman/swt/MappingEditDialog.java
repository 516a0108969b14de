/*
 * Modal SWT dialog that edits a mapping's type, suffix list and command as three single-line text
 * fields. It opens empty or prefilled from a Mapping. open pumps events on the Window's display
 * until OK disposes the shell, then reports whether OK was pressed. The getters return the raw
 * field text, or null if the dialog was closed without OK.
 */
package torretia.pubman.swt;

import torretia.publication.webmanager.projects.Mapping;
import torretia.publication.webmanager.swt.Window;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MappingEditDialog 
	implements SelectionListener
{
	Window  window_;
	Shell   shell_;

	Label   lblType;
	Label   lblSuffix;
	Label   lblCommand;

	Text    txtType;
	Text    txtSuffix;
	Text    txtCommand;

	Button  btnOk;

	public MappingEditDialog(Window window)
	{
		initWidget(window);
	}

	public MappingEditDialog(Window window, Mapping mapping)
	{
		initWidget(window);
		txtType.setText(mapping.getType());
		// The suffix list is edited as one string from getSuffixAsString, and getSuffix returns
		// that text unparsed.
		txtSuffix.setText(mapping.getSuffixAsString());
		txtCommand.setText(mapping.getCommand());
	}

	private void initWidget(Window window)
	{
		window_ = window;

		shell_ = new Shell(window.getShell(), SWT.APPLICATION_MODAL|SWT.CLOSE|SWT.TITLE|SWT.RESIZE);
		shell_.setText("Mapping");
		shell_.setLayout(new GridLayout(2, false));

		lblType = new Label(shell_, SWT.NONE);
		lblType.setText("Type");
		lblType.setLayoutData(new GridData());

		txtType = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblSuffix = new Label(shell_, SWT.NONE);
		lblSuffix.setText("Suffix List");
		lblSuffix.setLayoutData(new GridData());

		txtSuffix = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtSuffix.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblCommand = new Label(shell_, SWT.NONE);
		lblCommand.setText("Command");
		lblCommand.setLayoutData(new GridData());

		txtCommand = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtCommand.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnOk = new Button(shell_, SWT.PUSH);
		btnOk.addSelectionListener(this);
		GridData btnOkGrid = new GridData(GridData.FILL_HORIZONTAL);
		btnOkGrid.horizontalSpan = 2;
		btnOk.setLayoutData(btnOkGrid);
		btnOk.setText("OK");
	}

	private boolean flag = false;
	public boolean open()
	{
		// Width hint 500 and height hint 100.
		shell_.setSize(shell_.computeSize(500,100));
		shell_.open();
		while (!shell_.isDisposed())
		{
			if (!window_.getDisplay().readAndDispatch())
			{
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}

	private String type    = null;
	private String suffix  = null;
	private String command = null;

	public String getCommand()
	{
		return command;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getType()
	{
		return type;
	}

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == btnOk)
		{
			try
			{
				// No field is parsed or checked here, so any text, including empty text, is
				// accepted.
				type    = txtType.getText();
				suffix  = txtSuffix.getText();
				command = txtCommand.getText();
				flag = true;
				shell_.close();
				shell_.dispose();
			}
			catch (Exception ex)
			{
				window_.errorDialog(ex,null);
			}
		}
	}
}
