package torretia.publication.webmanager.swt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drives the real Window and its dialogs through their own listeners, as a user's clicks would.
 * A dialog blocks in open(), so its input is queued before the action that opens it. The native
 * message boxes take keyboard events posted through XTEST; that needs a window manager on the X
 * server, which gives them the focus.
 */
public class Gui {
    public final Display display;
    public Window window;
    public Shell shell;
    public Tree tree;
    public Table table;
    /** Message boxes answered so far. */
    public int answered;
    private Menu shownMenu;
    private final List<Object[]> pending = new ArrayList<>();

    public Gui(Display display) {
        this.display = display;
        display.addFilter(SWT.Show, e -> {
            if (e.widget instanceof Menu) shownMenu = (Menu) e.widget;
            if (e.widget instanceof Shell) shown((Shell) e.widget);
        });
    }

    public Window open(File settings) throws Exception {
        window = new Window(settings);
        attach(window.open(display));
        // Once the window takes the focus, the tree selects its first node by itself.
        waitFor(() -> display.getActiveShell() == shell);
        pump(300);
        return window;
    }

    /** Finds the tree and the table in a window's shell. */
    public void attach(Shell shell) {
        this.shell = shell;
        for (Control c : ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()) {
            if (c instanceof Tree) tree = (Tree) c;
            if (c instanceof Table) table = (Table) c;
        }
    }

    /** The tree node reached by the texts of the nodes from the top. */
    public TreeItem item(String... path) {
        TreeItem[] items = tree.getItems();
        TreeItem found = null;
        for (String text : path) {
            found = null;
            for (TreeItem i : items) if (i.getText().equals(text)) found = i;
            if (found == null) return null;
            items = found.getItems();
        }
        return found;
    }

    public String[] childTexts(String... path) {
        return Arrays.stream(item(path).getItems()).map(TreeItem::getText).toArray(String[]::new);
    }

    public void select(String... path) {
        TreeItem item = item(path);
        tree.setSelection(item);
        Event e = new Event();
        e.item = item;
        tree.notifyListeners(SWT.Selection, e);
    }

    /** Selects the node, presses the mouse on its label and returns the popup menu shown. */
    public Menu popup(String... path) {
        select(path);
        shownMenu = null;
        for (Control c : tree.getChildren()) {
            if (c instanceof Label && !c.isDisposed()) c.notifyListeners(SWT.MouseDown, new Event());
        }
        waitFor(() -> shownMenu != null);
        Menu menu = shownMenu;
        menu.setVisible(false);
        pump(50);
        return menu;
    }

    public static MenuItem menuItem(Menu menu, String text) {
        for (MenuItem i : menu.getItems()) if (i.getText().equals(text)) return i;
        return null;
    }

    /** Chooses a popup menu entry of the node; runs what it opens until that returns. */
    public void choose(String text, String... path) {
        menuItem(popup(path), text).notifyListeners(SWT.Selection, new Event());
    }

    /** Double-clicks (or presses Enter on) the table row of that name. */
    public void openRow(String name) {
        for (TableItem row : table.getItems()) {
            if (row.getText(0).equals(name)) {
                Event e = new Event();
                e.item = row;
                table.notifyListeners(SWT.DefaultSelection, e);
            }
        }
    }

    public String[] row(String name) {
        for (TableItem row : table.getItems()) {
            if (row.getText(0).equals(name)) {
                return new String[] {row.getText(0), row.getText(1), row.getText(2), row.getText(3)};
            }
        }
        return null;
    }

    /**
     * Runs the action on the next dialog shell of that title, once it is open. The action is
     * queued when the shell is shown, so nothing polls or wakes the display before.
     */
    public void onDialog(String title, Consumer<Shell> action) {
        pending.add(new Object[] {title, action});
    }

    @SuppressWarnings("unchecked")
    private void shown(Shell shell) {
        for (Object[] p : pending) {
            if (p[0].equals(shell.getText())) {
                pending.remove(p);
                display.asyncExec(() -> ((Consumer<Shell>) p[1]).accept(shell));
                return;
            }
        }
    }

    /** Types the texts into the dialog's text fields in order; null leaves a field as it is. */
    public static void type(Shell dialog, String... texts) {
        Text[] fields = texts(dialog);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) fields[i].setText(texts[i]);
        }
    }

    public static Text[] texts(Shell dialog) {
        return Arrays.stream(dialog.getChildren()).filter(c -> c instanceof Text).toArray(Text[]::new);
    }

    public static Button button(Shell dialog, String text) {
        for (Control c : dialog.getChildren()) {
            if (c instanceof Button && ((Button) c).getText().equals(text)) return (Button) c;
        }
        return null;
    }

    /** Types into the next dialog of that title and presses its OK button. */
    public void fill(String title, String... texts) {
        onDialog(title, s -> ok(s, texts));
    }

    /** Types into the dialog and presses its OK button. */
    public static void ok(Shell dialog, String... texts) {
        type(dialog, texts);
        button(dialog, "OK").notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Answers the next native message box: Yes (focus moved right from No, then Enter), or the
     * button that has the focus (OK, or No in a Yes/No box). The box is open when no SWT shell is
     * active any more.
     */
    public void answer(boolean yes) {
        display.timerExec(100, new Runnable() {
            int quiet;
            public void run() {
                quiet = display.getActiveShell() == null ? quiet + 1 : 0;
                if (quiet < 3) {
                    display.timerExec(100, this);
                    return;
                }
                if (yes) key(SWT.ARROW_RIGHT);
                key(SWT.CR);
                answered++;
            }
        });
    }

    private void key(int keyCode) {
        for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
            Event e = new Event();
            e.type = type;
            e.keyCode = keyCode;
            display.post(e);
        }
    }

    /** Runs the action once the condition holds, from the event loop. */
    public void when(BooleanSupplier condition, Runnable action) {
        display.timerExec(50, new Runnable() {
            public void run() {
                if (condition.getAsBoolean()) action.run();
                else display.timerExec(50, this);
            }
        });
    }

    /** Runs the event loop for that long. */
    public void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) sleep();
        }
    }

    /** Runs the event loop until the condition holds; fails after 20 seconds. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            if (!display.readAndDispatch()) sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void close() {
        if (shell != null && !shell.isDisposed()) shell.dispose();
        pump(50);
    }
}
