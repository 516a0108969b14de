/*
 * Shows a modal single-line text prompt with an OK button next to its parent shell, and checks the
 * text as it is typed against the check chosen by the style bits. open builds the shell and runs
 * the event loop until the shell is disposed. MofidyAdaptor rechecks each edit, recolors the
 * field, sets the shared valid flag and copies the text into data. SelectionAdaptor sets status to
 * OK and closes the shell only while valid is true. Callers get the text from open's return value
 * and should check isCanceled, because data holds the last typed text even when the window was
 * closed without OK.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextInputDialog_OLD extends Dialog {

	/**
	 * Check bits tested by isStyleMatch against the dialog style; if several are set, modifyText
	 * applies only the first in the order URL, INT, FILE, so style 17 (URL plus INT) checks URLs
	 * only.
	 */
	public static final int URL = 1;
	public static final int INT = 16;
	public static final int FILE = 256;
	/**
	 * Values held by status, not style bits.
	 */
	public static final int OK = 4096;
	public static final int CANCEL = 4097;

	private Shell shell = null;
	private Text text = null;
	private String data = null;
	/**
	 * Stays CANCEL unless OK is pressed while the text is valid, so closing the window from its
	 * title bar reports a cancel.
	 */
	private int status = CANCEL;

	boolean valid = false;

	public TextInputDialog_OLD(Shell parent) {
		super(parent, 0);
	}

	public TextInputDialog_OLD(Shell parent, int style) {
		super(parent, style);
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public boolean isCanceled() {
		if (status == CANCEL) {
			return true;
		} else {
			return false;
		}
	}

	public String open() {
		Shell parent = getParent();

		// create_shell //////////////////////////////////////////////////
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(getText());
		shell.setImage(getParent().getImage());
		// Places the dialog 30 pixels right of and below the parent's top-left corner.
		shell.setLocation(getParent().getLocation().x + 30, getParent()
				.getLocation().y + 30);
		if (Window.isMacOSX()) {
			shell.setSize(shell.computeSize(380, 32));
		} else {
			shell.setSize(shell.computeSize(380, 32));
		}
		shell.setLayout(new GridLayout(2, false));
		// /////////////////////////////////////////////////////////////////

		// create_text
		text = new Text(shell, SWT.SINGLE | SWT.BORDER);
		// The preset text is set before the listener is attached, so it runs no check and valid
		// stays false until the first edit.
		if (data != null) text.setText(data);
		text.addModifyListener(new MofidyAdaptor());
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// create_button
		Button button = new Button(shell, SWT.PUSH);
		button.setText("OK");
		button.addSelectionListener(new SelectionAdaptor());
		button.setLayoutData(new GridData());

		shell.open();
		Display display = parent.getDisplay();
		// Blocks here until SelectionAdaptor closes the shell or the user closes the window,
		// either of which disposes it.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return data;
	}

	private boolean isStyleMatch(int style) {
		// True only when every bit of the given style is set in the dialog style.
		if ((getStyle() & style) == style) {
			return true;
		} else {
			return false;
		}
	}

	private class MofidyAdaptor implements ModifyListener {
		Color black = null;
		Color red = null;

		private void toBlack() {
			// Each color is created once per listener, on the current display, and reused after
			// that.
			if (black == null)
				black = new Color(Display.getCurrent(), 0, 0, 0);
			text.setForeground(black);
			text.setToolTipText(null);
			valid = true;
		}

		private void toRed(String toolTip) {
			if (red == null)
				red = new Color(Display.getCurrent(), 255, 0, 0);
			text.setForeground(red);
			text.setToolTipText(toolTip);
			valid = false;
		}

		public void modifyText(ModifyEvent e) {
			if (isStyleMatch(URL)) {
				try {
					new URL(text.getText());
					toBlack();
				} catch (MalformedURLException murle) {
					toRed(murle.toString());
				}
			} else if (isStyleMatch(INT)) {
				try {
					Integer.parseInt(text.getText());
					toBlack();
				} catch (NumberFormatException nfe) {
					toRed(nfe.toString());
				}
			} else if (isStyleMatch(FILE)) {
				String value = text.getText();
				if (value.indexOf("\\") == -1 && value.indexOf("/") == -1
						&& value.indexOf(":") == -1 && value.indexOf(";") == -1
						&& value.indexOf("*") == -1 && value.indexOf("?") == -1
						&& value.indexOf("\"") == -1
						&& value.indexOf("<") == -1
						&& value.indexOf(">") == -1
						&& value.indexOf("|") == -1) {
					toBlack();
				} else {
					toRed("Can't use char\n"
							+ " \\  / : ; * ? \" < > |");
				}
			} else {
				// With no check style, any text is accepted.
				valid = true;
			}
			// Runs after whichever check applied, so data follows the text even when the text is
			// invalid.
			data = text.getText();
		}
	}

	private class SelectionAdaptor implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
		}
		public void widgetSelected(SelectionEvent e) {
			// Presses made while the text is invalid are ignored and the dialog stays open.
			if (valid) {
				status = OK;
				shell.close();
			}
		}
	}
}
