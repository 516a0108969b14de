package torretia.pubman.swt;

import java.io.File;
import java.net.URL;

import torretia.publication.webmanager.projects.Project;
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

public class ProjectEditDialog
	implements SelectionListener
{
	Window  window_;
	Shell   shell_;

	Label   lblName;
	Label   lblUrl;
	Label   lblLocal;
	Label   lblAuthor;
	Label   lblDescription;

	Text    txtName;
	Text    txtUrl;
	Text    txtLocal;
	Text    txtAuthor;
	Text    txtDescription;

	Button  btnOk;

	public ProjectEditDialog(Window window)
	{
		initWidget(window);
		txtUrl.setText("http://");
	}

	public ProjectEditDialog(Window window, Project project)
	{
		initWidget(window);
		txtName.setText(project.getName());
		txtUrl.setText(project.getUrl());
		txtLocal.setText(project.getLocal());
		txtAuthor.setText(project.getAuthor());
		txtDescription.setText(project.getDescription());
	}

	private void initWidget(Window window)
	{
		window_ = window;

		// Child of the Window's shell; APPLICATION_MODAL blocks input to the application's other
		// windows while this dialog is open.
		shell_ = new Shell(window.getShell(), SWT.APPLICATION_MODAL|SWT.CLOSE|SWT.TITLE|SWT.RESIZE);
		shell_.setText("Project");
		shell_.setLayout(new GridLayout(2, false));

		lblName = new Label(shell_, SWT.NONE);
		lblName.setText("Name");
		lblName.setLayoutData(new GridData());

		txtName = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblUrl = new Label(shell_, SWT.NONE);
		lblUrl.setText("URL");
		lblUrl.setLayoutData(new GridData());

		txtUrl = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblLocal = new Label(shell_, SWT.NONE);
		lblLocal.setText("Local Directory");
		lblLocal.setLayoutData(new GridData());

		txtLocal = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtLocal.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblAuthor = new Label(shell_, SWT.NONE);
		lblAuthor.setText("Author");
		lblAuthor.setLayoutData(new GridData());

		txtAuthor = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtAuthor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblDescription = new Label(shell_, SWT.NONE);
		lblDescription.setText("Description");
		lblDescription.setLayoutData(new GridData());

		txtDescription = new Text(shell_, SWT.BORDER|SWT.MULTI);
		txtDescription.setLayoutData(new GridData(GridData.FILL_BOTH));

		btnOk = new Button(shell_, SWT.PUSH);
		btnOk.addSelectionListener(this);
		GridData btnOkGrid = new GridData(GridData.FILL_HORIZONTAL);
		btnOkGrid.horizontalSpan = 2;
		btnOk.setLayoutData(btnOkGrid);
		btnOk.setText("OK");
	}

	/**
	 * Becomes true only once the URL parses and the local path is an existing directory.
	 */
	private boolean flag = false;
	public boolean open()
	{
		shell_.setSize(shell_.computeSize(500,200));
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

	private String name        = null;
	private URL    url         = null;
	private File   local       = null;
	private String author      = null;
	private String description = null;

	public String getName()
	{
		return name;
	}

	public URL getUrl()
	{
		return url;
	}

	public File getLocal()
	{
		return local;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getDescription()
	{
		return description;
	}

	public void widgetDefaultSelected(SelectionEvent e) { }

	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == btnOk)
		{
			try
			{
				name        = txtName.getText();
				// A malformed URL throws here, before the directory check runs.
				url         = new URL (txtUrl.getText());
				local       = new File(txtLocal.getText());
				author      = txtAuthor.getText();
				description = txtDescription.getText();

				// A path that is missing, empty or names a regular file fails the check. The
				// exception thrown below goes to the same catch as a URL error, so the dialog
				// stays open with flag false, though the fields assigned above already hold the
				// rejected values.
				if (local.exists() && local.isDirectory())
				{
					flag = true;
					shell_.close();
					shell_.dispose();
				}
				else
				{
					throw new RuntimeException("Directory does not exists.");
				}
			}
			catch (Exception ex)
			{
				window_.errorDialog(ex,null);
			}
		}
	}
}
