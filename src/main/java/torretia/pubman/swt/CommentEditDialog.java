package torretia.pubman.swt;

import java.io.File;
import java.net.URL;
import java.sql.Timestamp;

import torretia.publication.webmanager.projects.Update;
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

public class CommentEditDialog
	implements SelectionListener
{
	Window  window_;
	Shell   shell_;

	Label   lblUrl;
	Label   lblDate;
	Label   lblTitle;
	Label   lblDescription;

	Text    txtUrl;
	Text    txtDate;
	Text    txtTitle;
	Text    txtDescription;

	Button  btnOk;

	public CommentEditDialog(Window window, File file, URL url)
	{
		initWidget(window);
		txtUrl.setText(url.toExternalForm());
		// Timestamp.toString writes the yyyy-mm-dd hh:mm:ss.f form that Timestamp.valueOf parses
		// back when OK is pressed; a missing file has lastModified 0, which gives the epoch.
		txtDate.setText(new Timestamp(file.lastModified()).toString());
	}

	public CommentEditDialog(Window window, Update update)
	{
		initWidget(window);
		txtUrl.setText(update.getLink());
		txtDate.setText(update.getDate().toString());
		txtTitle.setText(update.getTitle());
		txtDescription.setText(update.getDescription());
	}

	public CommentEditDialog(Window window)
	{
		initWidget(window);
		txtUrl.setText("http://");
		txtDate.setText(new Timestamp(System.currentTimeMillis()).toString());
	}

	private void initWidget(Window window)
	{
		window_ = window;

		shell_ = new Shell(window.getShell(), SWT.APPLICATION_MODAL|SWT.CLOSE|SWT.TITLE|SWT.RESIZE);
		shell_.setText("Update Comment");
		// Two columns: each label sits left of its field, and the OK button spans both columns.
		shell_.setLayout(new GridLayout(2, false));

		lblUrl = new Label(shell_, SWT.NONE);
		lblUrl.setText("URL");
		lblUrl.setLayoutData(new GridData());

		txtUrl = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblDate = new Label(shell_, SWT.NONE);
		lblDate.setText("Date");
		lblDate.setLayoutData(new GridData());

		txtDate = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtDate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblTitle = new Label(shell_, SWT.NONE);
		lblTitle.setText("Title");
		lblTitle.setLayoutData(new GridData());

		txtTitle = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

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
	 * Becomes true only after every field on OK has parsed; open returns it.
	 */
	private boolean flag = false;
	public boolean open()
	{
		shell_.setSize(shell_.computeSize(500,200));
		shell_.open();
		// Blocks the caller while events are dispatched through the Window's display, so the OK
		// handler runs inside this loop, and the loop exits once that handler disposes the shell.
		while (!shell_.isDisposed())
		{
			if (!window_.getDisplay().readAndDispatch())
			{
				window_.getDisplay().sleep();
			}
		}
		return flag;
	}

	private URL       url         = null;
	private Timestamp date        = null;
	private String    title       = null;
	private String    description = null;

	public URL getUrl()
	{
		return url;
	}

	public Timestamp getDate()
	{
		return date;
	}

	public String getTitle()
	{
		return title;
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
				// new URL throws on an unknown protocol, and Timestamp.valueOf throws unless the
				// text has the form yyyy-mm-dd hh:mm:ss. Either failure shows the error dialog and
				// leaves the shell open with flag false, although url may already be assigned.
				url         = new URL (txtUrl.getText());
				date        =  Timestamp.valueOf(txtDate.getText());
				title       =  txtTitle.getText();
				description =  txtDescription.getText();
				flag = true;
				// Disposing the shell is what ends the loop in open.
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
