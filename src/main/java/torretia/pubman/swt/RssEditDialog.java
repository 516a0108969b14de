/*
 * Modal SWT dialog that edits an RSS output's file path, its URL and an auto-generate checkbox.
 * When built from a Project, it resolves a relative RSS file against the project's local directory
 * and the RSS URL against the project URL, so the fields show absolute values. open runs a nested
 * event loop until OK disposes the shell and returns whether OK succeeded. After that, getFile,
 * getUrl and getAuto return the chosen values.
 */
package torretia.pubman.swt;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import torretia.publication.webmanager.projects.Project;
import torretia.publication.webmanager.projects.Rss;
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

public class RssEditDialog 
	implements SelectionListener
{
	Window      window_;
	Shell       shell_;

	Label       lblFile;
	Label       lblUrl;
	Label       lblAuto;

	Text        txtFile;
	Text        txtUrl;

	Button      btnAuto;

	Button      btnOk;

	public RssEditDialog(Window window)
	{
		initWidget(window);
	}

	public RssEditDialog(Window window, Project project)
		throws
		MalformedURLException
	{
		initWidget(window);

		Rss  rss   = project.getRss();
		File fRss  = new File(rss.getFile());
		// A path string that already equals its own absolute form is kept as is; otherwise it is
		// resolved under the project's local directory, so "rss.xml" under "/home/site" becomes
		// "/home/site/rss.xml".
		if     (!fRss.getAbsolutePath().equals(rss.getFile()))
		{
			File fPrj = new File(project.getLocal());
			fRss  = new File(fPrj,rss.getFile());
		}
		URL uPrj  = new URL (project.getUrl());
		// Resolves the RSS URL relative to the project URL: a project path of /site/ and an RSS
		// value of index.rdf give /site/index.rdf, while an absolute RSS URL replaces the project
		// URL entirely.
		URL uRss  = new URL (uPrj,rss.getUrl());
		txtFile.setText(fRss.getAbsolutePath());
		txtUrl .setText(uRss.toExternalForm  ());
		btnAuto.setSelection(rss.getAuto(false));
	}

	private void initWidget(Window window)
	{
		window_ = window;

		shell_ = new Shell(window.getShell(), SWT.APPLICATION_MODAL|SWT.CLOSE|SWT.TITLE|SWT.RESIZE);
		shell_.setText("RSS");
		shell_.setLayout(new GridLayout(2, false));

		lblFile = new Label(shell_, SWT.NONE);
		lblFile.setText("File Name");
		lblFile.setLayoutData(new GridData());

		txtFile = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblUrl = new Label(shell_, SWT.NONE);
		lblUrl.setText("URL");
		lblUrl.setLayoutData(new GridData());

		txtUrl = new Text(shell_, SWT.BORDER|SWT.SINGLE);
		txtUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		lblAuto = new Label(shell_, SWT.NONE);
		lblAuto.setText("Auto");
		lblAuto.setLayoutData(new GridData());

		// SWT.CHECK makes this a checkbox; its selection state is read into auto when OK is
		// pressed.
		btnAuto = new Button(shell_, SWT.CHECK);
		btnAuto.setText("Generate RSS when detect update.");
		btnAuto.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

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

	private File    file     = null;
	private URL     url      = null;
	private boolean auto     = false;

	public boolean getAuto() { return auto; }
	public URL     getUrl () { return url;  }
	public File    getFile() { return file; }

	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	public void widgetSelected(SelectionEvent e)
	{
		if (e.getSource() == btnOk)
		{
			try
			{
				// The file path is taken without any existence check, so only URL parsing can make
				// OK fail here.
				file  = new File(txtFile.getText());
				url   = new URL (txtUrl.getText());
				auto  = btnAuto.getSelection();
				flag  = true;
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
