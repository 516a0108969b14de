/*
 * Shows a modal shell with a one-line text field and an OK button, and runs its own event loop
 * until that shell is disposed. It then returns the text. Style bits passed to the constructor
 * pick a check that runs on each edit. A failed check turns the text red, sets a tooltip and
 * clears the shared valid flag. The OK handler reads that flag before it sets status to OK and
 * closes the shell. Call setData before open to prefill the field.
 */
package torretia.pubman.swt;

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
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextInputDialog extends Dialog {
	public static final int	URL		= 1 << 0; // URL型判定
	public static final int	INT		= 1 << 4; // int型判定

	public static final int	FILE	= 1 << 8; // ファイル名判定

	public static final int	OK		= 1 << 12;
	/**
	 * One above OK so the two results differ; status starts at this value and keeps it unless OK
	 * is accepted.
	 */
	public static final int	CANCEL	= (1 << 12) + 1;

// フィールド
	// メンバ
	private Shell shell = null;
	private Text text = null;
	private String data = null;

	private int status = CANCEL;	// OK/CANCELの判定用

	boolean valid = false; // OKボタンの押下可否

// コンストラクタ
	public TextInputDialog(Shell parent) {
		super(parent, 0);
	}

	public TextInputDialog(Shell parent, int style) {
		super(parent, style);
	}

// セッター/ゲッター
	public void setData(String data) { this.data = data; }

	public int getStatus() { return status; }

	public boolean isCanceled() {
		if(status == CANCEL) {
			return true;
		}
		else {
			return false;
		}
	}

// メソッド
	public String open() {
		Shell parent = getParent();
		// Closing through the title bar disposes the shell and ends the loop below with status
		// still CANCEL.
		shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.BORDER);
		shell.setText(getText());
		shell.setLocation(getParent().getLocation().x + 30, getParent().getLocation().y + 30);
		shell.setSize(new Point(380, 58));

		shell.setLayout(new GridLayout(2, false));

		// 入力用テキスト
		text = new Text(shell, SWT.SINGLE | SWT.BORDER);
		if(data != null) {
			text.setText(data);
		}
		// Added after the prefill, so the initial text is not checked and valid stays false until
		// the first edit.
		text.addModifyListener(new MofidyAdaptor());
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button button = new Button(shell, SWT.PUSH);
		button.setText("OK");
		button.addSelectionListener(new SelectionAdaptor());
		button.setLayoutData(new GridData());

		shell.open();

		// 入力終了を待つ
		Display display = parent.getDisplay();
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// This is the last edited text even when the dialog was closed without OK, so callers
		// should check isCanceled.
		return data;
	}

	// イベントアダプタークラス
		// 入力テキスト修正時
	private class MofidyAdaptor implements ModifyListener {
		Color black = null;
		Color red   = null;

		private void toBlack() {
			if(black == null) {
				black = new Color(Display.getCurrent(), 0x00, 0x00, 0x00);
			}
			text.setForeground(black);
			text.setToolTipText(null);
			valid = true;
		}

		private void toRed(String toolTip) {
			if(red == null) {
				red = new Color(Display.getCurrent(), 0xFF, 0x00, 0x00);
			}
			text.setForeground(red);
			text.setToolTipText(toolTip);
			valid = false;
		}

		/**
		 * Checks run in the order URL, INT, FILE, so if several bits are set only the first one
		 * applies. Every edit copies the text into data, whether it passed or not.
		 */
		@Override
		public void modifyText(ModifyEvent e) {
			// URL型の判定
			if(TextInputDialog.this.isStyleMatch(TextInputDialog.URL)) {
				try {
					new URL(text.getText());
					toBlack();
				}
				catch(MalformedURLException murle) {
					toRed(murle.toString());
				}
			}
			// int型判定
			else if(TextInputDialog.this.isStyleMatch(TextInputDialog.INT)) {
				try {
					// Rejects empty text and values outside int range, such as 2147483648.
					Integer.parseInt(text.getText());
					toBlack();
				}
				catch(NumberFormatException nfe) {
					toRed(nfe.toString());
				}
			}
			// ファイル名判定
			else if(TextInputDialog.this.isStyleMatch(TextInputDialog.FILE)) {
				String value = text.getText();
				// Any of these ten characters fails the check, while empty text passes.
				if(value.indexOf("\\") ==-1 &&
					value.indexOf("/") == -1 &&
					value.indexOf(":") == -1 &&
					value.indexOf(";") == -1 &&
					value.indexOf("*") == -1 &&
					value.indexOf("?") == -1 &&
					value.indexOf("\"") == -1 &&
					value.indexOf("<") == -1 &&
					value.indexOf(">") == -1 &&
					value.indexOf("|") == -1 ) {
					toBlack();
				}
				else {
					toRed("Can't use char\n \\  / : ; * ? \" < > |");
				}
			}
			// With no check style, any text is accepted.
			else {
				valid = true;
			}

			data = text.getText();
		}
	}

	// スタイル判定処理
	private boolean isStyleMatch(int style) {
		// Every bit in style must be set, so with style URL|INT both URL and INT match.
		if((getStyle() & style) == style) {
			return true;
		}
		else {
			return false;
		}
	}

	// イベントアダプタークラス
		// OKボタン押下時
	private class SelectionAdaptor implements SelectionListener {
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			if(valid) {
				status = OK;
				shell.close();
			}
		}
	}
}
