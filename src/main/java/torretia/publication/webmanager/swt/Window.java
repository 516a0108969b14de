/*
 * Builds and runs the main window of a site-publishing tool: a tree on the left mirrors the loaded
 * Projects model (config, each project's directories, its RSS update entries), and a table on the
 * right lists the files of the selected directory. Selecting a tree item places a label over it;
 * pressing that label pops a context menu whose items carry a command tag, and
 * MenuItemSelectionAdapter picks an action from the pair of item kind and command. Most actions
 * edit the model through a dialog and then rebuild the whole tree from the model. Double-clicking
 * a table row runs the external command mapped to the file's suffix on the UI thread while a
 * helper thread waits for the process; if the file's timestamp has advanced, an update entry is
 * offered and filed under each project whose URL prefixes the file's URL. The constructor must run
 * before open, and open must run before any other call, because open sets the display, shell,
 * tree, editor and table the rest rely on.
 */
package torretia.publication.webmanager.swt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;

import javax.xml.parsers.ParserConfigurationException;

import torretia.publication.webmanager.Converter;
import torretia.publication.webmanager.Main;
import torretia.publication.webmanager.Resource;
import torretia.publication.webmanager.projects.Config;
import torretia.publication.webmanager.projects.Mapping;
import torretia.publication.webmanager.projects.Project;
import torretia.publication.webmanager.projects.Projects;
import torretia.publication.webmanager.projects.Rss;
import torretia.publication.webmanager.projects.ShellCommand;
import torretia.publication.webmanager.projects.StubFile;
import torretia.publication.webmanager.projects.Update;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.xml.sax.SAXException;

/**
 * Holds the model and the widgets shared by the nested listeners. Each tree item stores its kind
 * under "type" and its model object under a kind-specific key, and that is how listeners find what
 * they act on.
 */
public class Window {
    // メニューコマンド
    static final String CMD_DAMMY = "DAMMY";
    /**
     * Command tags set under "command" on menu items. The dispatcher compares them with ==, so a
     * menu item must hold these very constants, not equal strings built elsewhere.
     */
    static final String CMD_EDIT = "EDIT";
    static final String CMD_REMOVE = "REMOVE";
    static final String CMD_MKDIR = "MKDIR";
    static final String CMD_SHELL = "SHELL";
    static final String CMD_REFLESH = "REFLESH";
    static final String CMD_NEWFILE = "NEWFILE";
    static final String CMD_NEWMAPPING = "CMD_NEWMAPPING";
    static final String CMD_CREATE = "CREATE";
    static final String CMD_EXTRACT = "EXTRACT";
    
    /**
     * Tree item kinds stored under "type". Like the commands, they are matched by reference, so
     * setData and every check must use these same constants.
     */
    private static final String TYPE_CONFIG = "TYPE_CONFIG";
    private static final String TYPE_SHELLCOMMAND = "TYPE_SHELLCOMMAND";
    private static final String TYPE_MAPPING = "TYPE_MAPPING";
    private static final String TYPE_STUBFILE = "TYPE_STUBFILE";
    
    private static final String TYPE_PROJECTS = "TYPE_PROJECTS";
    private static final String TYPE_PROJECT = "TYPE_PROJECT";
    private static final String TYPE_DIRECTORY = "TYPE_DIRECTORY";
    private static final String TYPE_RSS = "TYPE_RSS";
    private static final String TYPE_UPDATE = "TYPE_UPDATE";

    /** リソースリスト */
    private Projects projects;
    
    /** アプリケーションのディスプレイ */
    private Display display;
    
    /** アプリケーションのメインウィンドウ */
    private Shell shell;
    
    /** ツリーテーブル */
    private Table table;
    
    /** ツリー */
    private Tree tree;
    
    /** ツリーエディタ */
    private TreeEditor editor;
    
    /**
     * コンストラクタ
     * 
     * @param file 設定xmlファイル
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public Window(File file) throws IOException, SAXException, ParserConfigurationException {
        // Parses the settings XML at once, so a bad file fails here before any widget exists.
        projects = new Projects(file);
    }

    /**
     * ウィンドウをオープンします。
     * 
     * @param display ディスプレイ
     * @return ウィンドウ
     * @throws MalformedURLException
     */
    public Shell open(Display display) throws MalformedURLException {
        // ディスプレイ
        this.display = display;
        
        // メインウィンドウ
        this.shell = new Shell(display);
        // Builds the widgets in a fixed order. The editor must exist before initTree, since
        // initTree first disposes whatever control the editor holds. The tree is filled before the
        // table is made because filling it does not use the table.
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        {
            SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
            {
                // ツリー
                tree = new Tree(sash, SWT.FULL_SELECTION | SWT.BORDER);
                // A selection only moves the clickable label onto the item; the label, not the
                // tree, opens the context menu.
                tree.addSelectionListener(new TreeSelectionAdapter(this));

                // ツリーエディタ
                editor = new TreeEditor(tree);
                editor.horizontalAlignment = SWT.LEFT;
                // The editor's control stretches across the row and is at least 50 pixels wide.
                editor.grabHorizontal = true;
                editor.minimumWidth = 50;
                
                // ツリーの初期化
                initTree();
                
                // テーブル
                table = new Table(sash, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
                // The table listener reacts only to default selection, which opens the file.
                table.addSelectionListener(new TableSelectionAdapter(this));
                table.setHeaderVisible(true);
                table.setLinesVisible(true);
                {
                    TableColumn col1 = new TableColumn(table, SWT.LEFT);
                    col1.setText("Name");
                    col1.setWidth(150);

                    TableColumn col2 = new TableColumn(table, SWT.RIGHT);
                    col2.setText("Size");
                    col2.setWidth(60);
                    
                    TableColumn col3 = new TableColumn(table, SWT.LEFT);
                    col3.setText("Type");
                    col3.setWidth(80);
                    
                    TableColumn col4 = new TableColumn(table, SWT.LEFT);
                    col4.setText("Date");
                    col4.setWidth(120);
                }
            }
            // Splits the width 30 to 70 between tree and table. Weights are relative, so in a
            // 640-pixel window the tree gets about 192 pixels.
            sash.setWeights(new int[] {30, 70});
        }
        
        // アイコンを変更
        shell.setImage(Resource.getImage(display, "icon.gif"));
        shell.setText(Main.NAME + " " + Main.VERSION + " by " + Main.AUTHOR);
        // Mac OS X starts at 800 by 480; other systems start at 640 by 480.
        if (isMacOSX()) {
            // MacOSX
            shell.setSize(800, 480);
        } else {
            // その他
            shell.setSize(640, 480);
        }

        // 表示
        shell.open();

        // Returns the shell already opened; this method runs no event loop of its own.
        return shell;
    }
    
    /**
     * Rebuilds the tree for callers that cannot pass the checked exception on. A malformed project
     * URL shows an error dialog, and the items built before the failure stay in the tree.
     */
    private void tryInitTree() {
        try {
            initTree();
        } catch (MalformedURLException murle) {
            errorDialog(murle, null);
        }
    }
    
    /**
     * ツリーエディタを削除
     */
    private void disposeEditor() {
        // 前回のエディタを破棄
        Control oldEditor = editor.getEditor();
        // The label placed by TreeSelectionAdapter sits over a tree item. It is disposed before
        // the tree is cleared or another item gets a label, so no stale label is left over a
        // removed or different row. A null or already disposed control is skipped.
        if (oldEditor != null && !oldEditor.isDisposed()) {
            oldEditor.dispose();
        }
    }

    /**
     * ツリーの初期化
     * 
     * @throws MalformedURLException
     */
    private void initTree() throws MalformedURLException {
        // 前回のエディタを破棄
        disposeEditor();
        
        // ツリーをクリア
        tree.removeAll();
        
        // ツリーをパース
        parseProjects();
    }
    
    /**
     * Projectsをパース
     */
    private void parseProjects() throws MalformedURLException {
        // Rebuilds the whole tree from the model: a root item, then the config branch, then one
        // branch per project in model order. The root item is always expanded.
        TreeItem tiProjects = new TreeItem(tree, SWT.NONE);
        tiProjects.setText("Projects");
        tiProjects.setImage(Resource.getImage(display, "projects.png"));
        tiProjects.setData("type", TYPE_PROJECTS);
        {
            parseConfig(tiProjects, projects.getConfig());
            for (int i = 0; i < projects.sizeProject(); i++) {
                parseProject(tiProjects, projects.getProject(i));
            }
        }
        tiProjects.setExpanded(true);
    }
    
    /**
     * Configをパース
     * 
     * @param parent
     * @param config
     */
    private void parseConfig(TreeItem parent, Config config) {
        // Adds the config branch: one Shell-Command item, then one item per mapping and one per
        // stub file. Each holds its model object so the menu handlers can edit or remove it.
        TreeItem tiConfig = new TreeItem(parent, SWT.NONE);
        tiConfig.setText("Config");
        tiConfig.setImage(Resource.getImage(display, "config.png"));
        tiConfig.setData("type", TYPE_CONFIG);
        {
            // ShellCommand
            TreeItem tiShellCommand = new TreeItem(tiConfig, SWT.NONE);
            tiShellCommand.setText("Shell-Command");
            tiShellCommand.setImage(Resource.getImage(display, "shell.png"));
            tiShellCommand.setData("type", TYPE_SHELLCOMMAND);
            tiShellCommand.setData("shellCommand", config.getShellCommand());
            
            // Mapping
            for (int i = 0; i < config.sizeMapping(); i++) {
                TreeItem tiMapping = new TreeItem(tiConfig, SWT.NONE);
                // The mapping's type is shown in the label; a mapping typed HTML reads "Mapping
                // (HTML)".
                tiMapping.setText("Mapping (" + config.getMapping(i).getType() + ")");
                tiMapping.setImage(Resource.getImage(display, "mapping.png"));
                tiMapping.setData("type", TYPE_MAPPING);
                tiMapping.setData("mapping", config.getMapping(i));
            }
            
            // StubFile
            for (int i = 0; i < config.sizeStubFile(); i++) {
                TreeItem tiStubFile = new TreeItem(tiConfig, SWT.NONE);
                tiStubFile.setText("Stub File (" + config.getStubFile(i).getType() + ")");
                tiStubFile.setImage(Resource.getImage(display, "stub.png"));
                tiStubFile.setData("type", TYPE_STUBFILE);
                tiStubFile.setData("stubFile", config.getStubFile(i));
            }
        }
        // Whether this branch starts expanded is the value getExpand(false) returns, read from
        // projects rather than from the config argument.
        tiConfig.setExpanded(projects.getConfig().getExpand(false));
    }
    
    /**
     * Projectをパース
     * 
     * @throws MalformedURLException 
     */
    private void parseProject(TreeItem parent, Project project) throws MalformedURLException {
        // Adds a project branch holding the Project object. Its children are the local root
        // directory tree, then the Update Info branch.
        TreeItem tiProject = new TreeItem(parent, SWT.NONE);
        tiProject.setText(project.getName());
        tiProject.setImage(Resource.getImage(display, "project.png"));
        tiProject.setData("type", TYPE_PROJECT);
        tiProject.setData("project", project);
        {
            // Local
            File root = new File(project.getLocal());
            // A project URL that does not parse throws here and ends the whole rebuild. This
            // project's RSS branch and all later projects are then left out of the tree.
            URL url = new URL(project.getUrl());
            // Depth 1 expands the root directory item only. Its subdirectories are built with
            // depth 0 and grandchildren with -1, and neither of those is expanded.
            parseDirectory(tiProject, root, url, 1);
			
            // RSS
            parseRss(tiProject, project.getRss());
		}
        tiProject.setExpanded(true);
    }
    
    /**
     * RSSをパース
     * 
     * @param parent
     * @param rss
     */
    private void parseRss(TreeItem parent, Rss rss) {
        // Adds the Update Info item holding the Rss, with one child per update in the Rss's order,
        // each titled by the update's title.
        TreeItem item = new TreeItem(parent, SWT.NONE);
        item.setText("Update Info");
        item.setImage(Resource.getImage(display, "rss.png"));
        item.setData("type", TYPE_RSS);
        item.setData("rss", rss);
        {
            for (int i = 0; i < rss.sizeUpdate(); i++) {
                TreeItem tiUpdate = new TreeItem(item, SWT.NONE);
                tiUpdate.setText(rss.getUpdate(i).getTitle());
                tiUpdate.setImage(Resource.getImage(display, "update.png"));
                tiUpdate.setData("type", TYPE_UPDATE);
                tiUpdate.setData("update", rss.getUpdate(i));
            }
        }
        item.setExpanded(true);
    }
    
    /**
     * ディレクトリをパース
     * 
     * @param parent
     * @param directory
     * @param url
     * @param depth
     * @throws MalformedURLException
     */
    private void parseDirectory(TreeItem parent, File directory, URL url, int depth) throws MalformedURLException {
        // Each directory item stores both the File and the URL it is published at, so later
        // commands can build child URLs without going back to the project.
        TreeItem item = new TreeItem(parent, SWT.NONE);
        item.setText(directory.getName());
        item.setImage(Resource.getImage(display, "folder.png"));
        item.setData("type", TYPE_DIRECTORY);
        item.setData("file", directory);
        item.setData("url", url);
        {
            // listFiles returns null when the path is not a readable directory. The null check
            // then skips the loop and leaves the item without children.
            File[] files = directory.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The trailing slash makes further names resolve inside the folder. Resolving
                    // a.png against .../site/img/ gives .../site/img/a.png, while against
                    // .../site/img it would give .../site/a.png.
                    URL nextUrl = new URL(url, files[i].getName() + "/");
                    // Recursion covers every nested directory; depth only decides expansion and
                    // never stops the walk.
                    parseDirectory(item, files[i], nextUrl, depth - 1);
                }
            }
        }
        if (depth > 0) {
            item.setExpanded(true);
        }
    }

    /**
     * シェルを取得します。
     * 
     * @return シェル
     */
    public Shell getShell() {
        return shell;
    }

    /**
     * ディスプレイを取得します。
     * 
     * @return ディスプレイ
     */
    public Display getDisplay() {
        return display;
    }

    /**
     * プロジェクトを取得します。
     * 
     * @return プロジェクト
     */
    public Projects getProjects() {
        return projects;
    }
    
    /**
     * コメントエディタを表示します。
     * 
     * @param update 編集
     */
    private void popCommentEditor(Update update) {
        // The dialog opens on the existing update. On confirm, its four fields are copied back
        // into that same object and the tree is rebuilt to show a changed title. Cancel leaves the
        // update untouched.
        final CommentEditDialog ed = new CommentEditDialog(this, update);
        if (ed.open()) {
            update.setLink(ed.getUrl().toExternalForm());
            update.setDate(ed.getDate());
            update.setTitle(ed.getTitle());
            update.setDescription(ed.getDescription());
            
            tryInitTree();
        }
    }
    
    /**
     * 更新情報を作成します。
     * 
     * @param rss Rss
     */
    private void popCommentMaker(final Rss rss) {
        // Creates an update from a blank dialog and appends it to the given Rss; nothing is added
        // on cancel.
        final CommentEditDialog ed = new CommentEditDialog(this);
        if (ed.open()) {
            Update update = new Update();
            update.setLink(ed.getUrl().toExternalForm());
            update.setDate(ed.getDate());
            update.setTitle(ed.getTitle());
            update.setDescription(ed.getDescription());
            rss.addUpdate(update);
            
            tryInitTree();
        }
    }
    
    /**
     * 更新情報を作成します。
     * 
     * @param file ファイル
     * @param url URL
     */
    private void popCommentMaker(File file, URL url) {
        // Called after an external edit, with the dialog seeded from the edited file and its URL.
        final CommentEditDialog ed = new CommentEditDialog(this, file, url);
        if (ed.open()) {
            Update update = new Update();
            update.setLink(ed.getUrl().toExternalForm());
            update.setDate(ed.getDate());
            update.setTitle(ed.getTitle());
            update.setDescription(ed.getDescription());
            
            for (int i = 0; i < projects.sizeProject(); i++) {
                // Matching is a plain string prefix test on the external URL forms, so a file
                // under a project URL ending in /site/ matches that project. If several project
                // URLs are prefixes, the same Update object is added to each of them.
                if (url.toExternalForm().startsWith(projects.getProject(i).getUrl())) {
                    projects.getProject(i).getRss().addUpdate(update);
                    // When the project's Rss has auto set, the feed is extracted right away. A
                    // failure is shown as an error dialog, and the update already added stays.
                    if (projects.getProject(i).getRss().getAuto(false)) {
                        try {
                            Converter.extract(projects.getProject(i));
                            messageDialog("RSS Extract", "Auto Extract Done.\n" + file.getAbsolutePath(), null);
                        } catch (Exception e) {
                            errorDialog(e, null);
                        }
                    }
                }
            }
            
            tryInitTree();
        }
    }
    
    /**
     * プロジェクトを編集します。
     * 
     * @param project プロジェクト
     */
    private void popProjectEditor(Project project) {
        // On confirm, the local path is stored as an absolute path and the URL in external form.
        // The tree is rebuilt because both feed the directory branch.
        ProjectEditDialog dlg = new ProjectEditDialog(this, project);
        if (dlg.open()) {
            project.setName(dlg.getName());
            project.setLocal(dlg.getLocal().getAbsolutePath());
            project.setUrl(dlg.getUrl().toExternalForm());
            project.setAuthor(dlg.getAuthor());
            project.setDescription(dlg.getDescription());
            
            tryInitTree();
        }
    }
    
    /**
     * プロジェクトを作成します。
     */
    private void popProjectMaker() {
        ProjectEditDialog dlg = new ProjectEditDialog(this);
        if (dlg.open()) {
            Project project = new Project();
            project.setName(dlg.getName());
            project.setLocal(dlg.getLocal().getAbsolutePath());
            project.setUrl(dlg.getUrl().toExternalForm());
            project.setAuthor(dlg.getAuthor());
            project.setDescription(dlg.getDescription());
            
            // A new project starts with an Rss that has auto extraction on and both its file and
            // URL set to index.rdf.
            Rss rss = new Rss();
            rss.setAuto(true);
            rss.setFile("index.rdf");
            rss.setUrl("index.rdf");
            project.setRss(rss);
            
            projects.addProject(project);
            
            tryInitTree();
        }
    }
    
    /**
     * RSSを編集します。
     * 
     * @param project プロジェクト
     */
    private void popRssEditor(Project project) {
        try {
            // The Update Info label is fixed text, so these three fields show nowhere in the tree.
            // The URL kept is only the path part of the dialog's URL, so scheme, host, query and
            // fragment are not stored.
            RssEditDialog dlg = new RssEditDialog(this, project);
            if (dlg.open()) {
                Rss rss = project.getRss();
                rss.setAuto(dlg.getAuto());
                rss.setFile(dlg.getFile().getPath());
                rss.setUrl(dlg.getUrl().getPath());
            }
        } catch (MalformedURLException murle) {
            errorDialog(murle, null);
        }
    }
    
    /**
     * マッピングエディタを表示します。
     * 
     * @param mapping 編集
     */
    private void popMappingEditor(Mapping mapping) {
        final MappingEditDialog dlg = new MappingEditDialog(this, mapping);
        if (dlg.open()) {
            // The mapping is changed in place, so findMapping and findType see the new suffixes as
            // soon as this returns.
            mapping.setType(dlg.getType());
            mapping.setSuffixByString(dlg.getSuffix());
            mapping.setCommand(dlg.getCommand());
            mapping.setParameter(dlg.getParameter());

            tryInitTree();
        }
    }
    
    /**
     * マッピングを作成します。
     */
    private void popMappingMaker() {
        final MappingEditDialog dlg = new MappingEditDialog(this);
        if (dlg.open()) {
            Mapping mapping = new Mapping();
            mapping.setType(dlg.getType());
            mapping.setSuffixByString(dlg.getSuffix());
            mapping.setCommand(dlg.getCommand());
            mapping.setParameter(dlg.getParameter());
            // The new mapping is appended to the config. For a suffix that an earlier mapping
            // already matches, findMapping keeps choosing the earlier one.
            projects.getConfig().addMapping(mapping);

            tryInitTree();
        }
    }
    
    /**
     * ファイルを編集します。
     * 
     * @param file ファイル
     * @param url URL
     */
    private void openFile(File file, URL url) {
        // Nothing is run when no mapping matches; the user sees an error naming the file.
        final Mapping mapping = findMapping(file);
        if (mapping == null) {
            errorDialog("Mapping Not Found", "Command mapping not found for [" + file.getName() + "]", null);
        } else {
            final String command = mapping.getCommand();
            final String[] parameter = mapping.getParameter();
            final Invoker ivk = new Invoker(command, parameter, file, url);
            // Invoker is queued with asyncExec, so it runs on the UI thread after the current
            // event handler returns. The menu or double-click thus finishes before the nested wait
            // loop starts.
            display.asyncExec(ivk);
        }
    }
    
    /**
     * マッピングを探します。
     * 
     * @param file ファイル
     * @return マッピング
     */
    private Mapping findMapping(File file) {
        // Returns the first mapping, in config order, with any suffix the file name ends with; for
        // index.html, a mapping with suffix .html matches. endsWith compares case by case, so
        // .HTML does not match .html.
        String name = file.getName();
        for (int i = 0; i < projects.getConfig().sizeMapping(); i++) {
            for (int j = 0; j < projects.getConfig().getMapping(i).sizeSuffix(); j++) {
                if (name.endsWith(projects.getConfig().getMapping(i).getSuffix(j))) {
                    return projects.getConfig().getMapping(i);
                }
            }
        }
        return null;
    }
    
    /**
     * エラーメッセージ
     * 
     * @param t 例外
     * @param question 問い合わせ
     * @return SWT.OK、SWT.YES または SWT.NO
     */
    public int errorDialog(Throwable t, String question) {
        // The full stack trace becomes the message body, and the exception's toString becomes the
        // title.
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return errorDialog(t.toString(), sw.toString(), question);
    }
    
    /**
     * エラーメッセージ
     * 
     * @param title タイトル
     * @param message メッセージ
     * @param question 問い合わせ
     * @return SWT.OK、SWT.YES または SWT.NO
     */
    public int errorDialog(String title, String message, String question) {
        return messageDialog(title, message, question, SWT.ICON_ERROR);
    }
    
    /**
     * メッセージ
     * 
     * @param title タイトル
     * @param message メッセージ
     * @param question 問い合わせ
     * @return SWT.OK、SWT.YES または SWT.NO
     */
    public int messageDialog(String title, String message, String question) {
        return messageDialog(title, message, question, SWT.ICON_QUESTION);
    }
    
    /**
     * メッセージ
     * 
     * @param title タイトル
     * @param message メッセージ
     * @param question 問い合わせ
     * @param swtIcon 種類
     * @return SWT.OK、SWT.YES または SWT.NO
     */
    public int messageDialog(String title, String message, String question, int swtIcon) {
        int swtFlags;
        // A null or empty question gives an OK-only box with a fixed prompt. Any other question
        // gives Yes and No buttons, so a caller testing for SWT.YES must pass a question.
        if (question == null || question.length() == 0) {
            // OK ボタンを表示
            swtFlags = swtIcon | SWT.OK;
            question = "Press OK to continue.";
        } else {
            // Yes と No ボタンを表示
            swtFlags = swtIcon | SWT.YES | SWT.NO;
        }
        MessageBox mb = new MessageBox(shell, swtFlags);
        mb.setText(title);
        mb.setMessage(message + "\n\n" + question);
        // open blocks until the box is closed and returns the style constant of the button
        // pressed.
        return mb.open();
    }
    
    /**
     * MacOSXかどうかを返します。
     */
    static final boolean isMacOSX() {
        // Only an exact match of the os.name property counts.
        if (!"Mac OS X".equals(System.getProperty("os.name"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * SelectionAdapter
     */
    private static final class MenuItemSelectionAdapter extends SelectionAdapter {
        final Window window;
        
        MenuItemSelectionAdapter(Window window) {
            super();
            this.window = window;
        }
        
        /**
         * Runs when a context menu item is chosen. The menu carries the tree item it was built
         * for, and the pair of that item's type and the menu item's command picks the action. A
         * command with no branch for the type does nothing.
         */
        public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem) e.getSource();
            Object command = item.getData("command");
            TreeItem treeItem = (TreeItem) item.getParent().getData("treeItem");
            Object type = treeItem.getData("type");
            
            // The placeholder command is checked before the type, so it gives the same notice on
            // any item kind.
            if (command == CMD_DAMMY) {
                window.errorDialog("Not Implemented", "This function is not available now.\nPlease edit the setting file with text editor.", null);
            } else if (type == TYPE_PROJECTS) {
                if (command == CMD_CREATE) {
                    window.popProjectMaker();
                }
            } else if (type == TYPE_CONFIG) {
                if (command == CMD_NEWMAPPING) {
                    window.popMappingMaker();
                }
            } else if (type == TYPE_MAPPING) {
                Mapping mapping = (Mapping) treeItem.getData("mapping");
                if (command == CMD_EDIT) {
                    window.popMappingEditor(mapping);
                } else if (command == CMD_REMOVE) {
                    // Removal acts on the model directly and then rebuilds the tree, which
                    // disposes the item and the label this menu came from.
                    window.projects.getConfig().removeMapping(mapping);
                    window.tryInitTree();
                }
            } else if (type == TYPE_PROJECT) {
                Project project = (Project) treeItem.getData("project");
                if (command == CMD_EDIT) {
                    window.popProjectEditor(project);
                } else if (command == CMD_REMOVE) {
                    window.projects.removeProject(project);
                    window.tryInitTree();
                }
            } else if (type == TYPE_DIRECTORY) {
                File file = (File) treeItem.getData("file");
                URL url = (URL) treeItem.getData("url");
                if (command == CMD_SHELL) {
                    ShellCommand shellCommand = window.projects.getConfig().getShellCommand();
                    // The argument array is the command, its parameters, then the directory path;
                    // a command with one parameter gives three entries.
                    String[] args = new String[2 + shellCommand.sizeParameter()];
                    args[0] = shellCommand.getCommand();
                    for (int i = 0; i < shellCommand.sizeParameter(); i++) {
                        args[i + 1] = shellCommand.getParameter(i);
                    }
                    args[args.length - 1] = file.getAbsolutePath();
                    try {
                        // Its output goes to this program's own, so a full pipe never stops it.
                        new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                    } catch (IOException ioe) {
                        window.errorDialog(ioe, null);
                    }
                } else if (command == CMD_MKDIR) {
                    // The new directory is made inside the selected one. An empty or null name
                    // creates nothing, and the tree rebuild shows the new folder.
                    TextEditDialog dlg = new TextEditDialog(window, "Directory Name", TextEditDialog.FILE);
                    if (dlg.open()) {
                        String name = dlg.getValue();
                        if (name != null && name.length() > 0) {
                            File newDir = new File(file, name);
                            newDir.mkdir();
                            window.tryInitTree();
                        }
                    }
                } else if (command == CMD_NEWFILE) {
                    // The stub comes from the menu item itself, since each Create New item was
                    // built for one stub file.
                    StubFile stub = (StubFile) item.getData("stubFile");
                    TextEditDialog dlg = new TextEditDialog(window, "File Name", TextEditDialog.FILE);
                    if (dlg.open()) {
                        String name = dlg.getValue();
                        if (name != null && name.length() > 0) {
                            // Whether or not writing fails, the file table is refilled for this
                            // directory afterwards, so a created file shows at once.
                            File newFile = new File(file, name);
                            try {
                                URL newUrl = new URL(url, name);
                                // The stub content is written in the stub's own encoding. An
                                // unknown encoding name raises UnsupportedEncodingException before
                                // the file is opened.
                                PrintWriter pw = new PrintWriter(newFile, stub.getEncoding());
                                pw.print(stub.getContent());
                                pw.close();
                                // The new file is then opened with the command mapped to its
                                // suffix; that launch is queued and runs after this handler ends.
                                window.openFile(newFile, newUrl);
                            } catch (MalformedURLException murle) {
                                window.errorDialog(murle, null);
                            } catch (UnsupportedEncodingException uee) {
                                window.errorDialog(uee, null);
                            } catch (FileNotFoundException fnfe) {
                                window.errorDialog(fnfe, null);
                            }
                            (new TreeSelectionAdapter(window)).parseFile(file, url);
                        }
                    }
                } else if (command == CMD_REFLESH) {
                    window.tryInitTree();
                }
            } else if (type == TYPE_RSS) {
                // RSS Edit
                if (command == CMD_EDIT) {
                    // The RSS item's parent is its project item, which holds the Project.
                    Project project = (Project) treeItem.getParentItem().getData("project");
                    window.popRssEditor(project);
                }
                
                // RSS Create New Update Info
                if (command == CMD_CREATE) {
                    Rss rss = (Rss) treeItem.getData("rss");
                    window.popCommentMaker(rss);
                    
                // RSS Extract
                } else if (command == CMD_EXTRACT) {
                    Project project = (Project) treeItem.getParentItem().getData("project");
                    try {
                        // extract returns the written feed file. Its URL is the Rss URL resolved
                        // against the project URL, so a relative index.rdf resolves to a file
                        // beside the project's root page.
                        File file = Converter.extract(project);
                        int res = window.messageDialog("RSS Extract", "Extract Done.\n" + file.getAbsolutePath(), "Do you open it?");
                        if (res == SWT.YES) {
                            URL url = new URL(new URL(project.getUrl()), project.getRss().getUrl());
                            window.openFile(file, url);
                        }
                    } catch (Exception ex) {
                        window.errorDialog(ex, null);
                    }
                }
            } else if (type == TYPE_UPDATE) {
                Update update = (Update) treeItem.getData("update");
                if (command == CMD_EDIT) {
                    window.popCommentEditor(update);
                } else if (command == CMD_REMOVE) {
                    // An update item's parent is the Update Info item, which holds the Rss the
                    // update is removed from.
                    Rss rss = (Rss) treeItem.getParentItem().getData("rss");
                    rss.removeUpdate(update);
                    window.tryInitTree();
                }
            }
        }
    }
    /**
     * Builds the context menu when the label over the selected tree item is pressed. One
     * MenuItemSelectionAdapter is shared by all menu items this adapter creates.
     */
    private static final class LabelMouseAdapter extends MouseAdapter {
        MenuItemSelectionAdapter adapter;
        final Window window;
        
        LabelMouseAdapter(Window window) {
            super();
            this.window = window;
            adapter = new MenuItemSelectionAdapter(window);
        }
        
        public void mouseDown(MouseEvent e) {
            // ラベルじゃなかったら何もしない
            if (!(e.getSource() instanceof Label)) {
                return;
            }

            // ラベルを取得
            Label label = (Label) e.getSource();
            // The label carries the tree item it was laid over, and the menu gets the same item so
            // the selection handler can find it.
            TreeItem treeItem = (TreeItem) label.getData("treeItem");
            Object type = treeItem.getData("type");

            // ポップアップメニューの作成
            Menu menu = new Menu(label);
            menu.setData("treeItem", treeItem);

            if (type == TYPE_PROJECTS) {
                MenuItem miNewProject = new MenuItem(menu, SWT.DROP_DOWN);
                miNewProject.addSelectionListener(adapter);
                miNewProject.setText("Create New Project");
                miNewProject.setData("command", CMD_CREATE);
                
            } else if (type == TYPE_CONFIG) {
                MenuItem miNewMapping = new MenuItem(menu, SWT.DROP_DOWN);
                miNewMapping.addSelectionListener(adapter);
                miNewMapping.setText("Create New Mapping");
                miNewMapping.setData("command", CMD_NEWMAPPING);
                
                MenuItem miNewStubFile = new MenuItem(menu, SWT.DROP_DOWN);
                miNewStubFile.addSelectionListener(adapter);
                miNewStubFile.setText("Create New Stub File");
                miNewStubFile.setData("command", CMD_DAMMY);
                // Placeholder items carry the DAMMY command and are disabled, so they cannot be
                // chosen from the menu.
                miNewStubFile.setEnabled(false);
            } else if (type == TYPE_SHELLCOMMAND) {
                MenuItem miEdit = new MenuItem(menu, SWT.DROP_DOWN);
                miEdit.addSelectionListener(adapter);
                miEdit.setText("Edit");
                miEdit.setData("command", CMD_DAMMY);
                miEdit.setEnabled(false);
            } else if (type == TYPE_MAPPING) {
                MenuItem miEdit = new MenuItem(menu, SWT.DROP_DOWN);
                miEdit.addSelectionListener(adapter);
                miEdit.setText("Edit");
                miEdit.setData("command", CMD_EDIT);
                
                MenuItem miRemove = new MenuItem(menu, SWT.DROP_DOWN);
                miRemove.addSelectionListener(adapter);
                miRemove.setText("Remove");
                miRemove.setData("command", CMD_REMOVE);
            } else if (type == TYPE_STUBFILE) {
                MenuItem miEdit = new MenuItem(menu, SWT.DROP_DOWN);
                miEdit.addSelectionListener(adapter);
                miEdit.setText("Edit");
                miEdit.setData("command", CMD_DAMMY);
                miEdit.setEnabled(false);
                
                MenuItem miRemove = new MenuItem(menu, SWT.DROP_DOWN);
                miRemove.addSelectionListener(adapter);
                miRemove.setText("Remove");
                miRemove.setData("command", CMD_DAMMY);
                miRemove.setEnabled(false);
            } else if (type == TYPE_PROJECT) {
                MenuItem miEdit = new MenuItem(menu, SWT.DROP_DOWN);
                miEdit.addSelectionListener(adapter);
                miEdit.setText("Edit");
                miEdit.setData("command", CMD_EDIT);
                
                MenuItem miRemove = new MenuItem(menu, SWT.DROP_DOWN);
                miRemove.addSelectionListener(adapter);
                miRemove.setText("Remove");
                miRemove.setData("command", CMD_REMOVE);
            } else if (type == TYPE_DIRECTORY) {
                MenuItem miOpenShell = new MenuItem(menu, SWT.DROP_DOWN);
                miOpenShell.addSelectionListener(adapter);
                miOpenShell.setText("Open by Shell");
                miOpenShell.setData("command", CMD_SHELL);
                
                new MenuItem(menu, SWT.SEPARATOR);
                
                MenuItem miMkdir = new MenuItem(menu, SWT.DROP_DOWN);
                miMkdir.addSelectionListener(adapter);
                miMkdir.setText("Create New Directory");
                miMkdir.setData("command", CMD_MKDIR);
                
                new MenuItem(menu, SWT.SEPARATOR);
                
                // One Create New item is added per stub file in the config, each carrying its own
                // stub, so the menu grows with the config.
                for (int i = 0; i < window.projects.getConfig().sizeStubFile(); i++) {
                    MenuItem miNewFile = new MenuItem(menu, SWT.DROP_DOWN);
                    miNewFile.addSelectionListener(adapter);
                    miNewFile.setText("Create New " + window.projects.getConfig().getStubFile(i).getType() + " File");
                    miNewFile.setData("command", CMD_NEWFILE);
                    miNewFile.setData("stubFile", window.projects.getConfig().getStubFile(i));
                }
                
                new MenuItem(menu, SWT.SEPARATOR);

                MenuItem miReflesh = new MenuItem(menu, SWT.DROP_DOWN);
                miReflesh.addSelectionListener(adapter);
                miReflesh.setText("Reflesh");
                miReflesh.setData("command", CMD_REFLESH);
            } else if (type == TYPE_RSS) {
                MenuItem miEdit = new MenuItem(menu, SWT.DROP_DOWN);
                miEdit.addSelectionListener(adapter);
                miEdit.setText("Edit");
                miEdit.setData("command", CMD_EDIT);
                
                new MenuItem(menu, SWT.SEPARATOR);
                
                MenuItem miNewUpdate = new MenuItem(menu, SWT.DROP_DOWN);
                miNewUpdate.addSelectionListener(adapter);
                miNewUpdate.setText("Create New Update Info");
                miNewUpdate.setData("command", CMD_CREATE);
                
                new MenuItem(menu, SWT.SEPARATOR);
                
                MenuItem miExtractRss = new MenuItem(menu, SWT.DROP_DOWN);
                miExtractRss.addSelectionListener(adapter);
                miExtractRss.setText("Extract RSS 1.0");
                miExtractRss.setData("command", CMD_EXTRACT);
            } else if (type == TYPE_UPDATE) {
                MenuItem miEdit = new MenuItem(menu, SWT.DROP_DOWN);
                miEdit.addSelectionListener(adapter);
                miEdit.setText("Edit");
                miEdit.setData("command", CMD_EDIT);
                
                MenuItem miRemove = new MenuItem(menu, SWT.DROP_DOWN);
                miRemove.addSelectionListener(adapter);
                miRemove.setText("Remove");
                miRemove.setData("command", CMD_REMOVE);
            } else {
                // Kinds with no menu return here, and no menu is shown.
                return;
            }

            // ポップアップメニューを表示
            menu.setVisible(true);
        }
    }
    /**
     * Handles tree selection. It moves the clickable label onto the newly selected item, then
     * refills the file table for a directory or empties it for any other kind.
     */
    private static final class TreeSelectionAdapter extends SelectionAdapter {
        final Window window;
        
        TreeSelectionAdapter(Window window) {
            super();
            this.window = window;
        }
        
        public void widgetSelected(SelectionEvent e) {
            TreeItem item = (TreeItem) e.item;
            Object type = item.getData("type");
            
            // 前回のエディタを破棄
            window.disposeEditor();
            
            // ラベルの作成
            Label label = new Label(window.tree, SWT.NONE);

            // マウスイベントの追加
            LabelMouseAdapter adapter = new LabelMouseAdapter(window);
            // A fresh mouse listener per label, each building menus for this window.
            label.addMouseListener(adapter);
            
            // 編集領域にラベルをセット      
            label.setText(item.getText());
            label.setData("treeItem", item);
            // The TreeEditor lays the label over the item's row, sized by the settings made in
            // open.
            window.editor.setEditor(label, item);
            label.setFocus();
            
            // ディレクトリの場合
            if (type == TYPE_DIRECTORY) {
                // テーブルをパース
                File file = (File) item.getData("file");
                URL url = (URL) item.getData("url");
                parseFile(file, url);
            } else {
                window.table.removeAll();
            }
        }
        
        /**
         * テーブルをパースする
         * 
         * @param file
         * @param url
         */
        public void parseFile(File file, URL url) {
            // Lists only the directory's plain files, one row each with icon, name, size, type and
            // date; subdirectories appear only in the tree.
            window.table.removeAll();
            File[] children = file.listFiles();
            for (int j = 0; children != null && j < children.length; j++) {
                if (!children[j].isDirectory()) {
                    TableItem row = new TableItem(window.table, SWT.NONE);
                    final Image icon = findIcon(children[j]);
                    row.setImage(icon);
                    // Each row's icon is an image of its own, so it goes with the row.
                    row.addDisposeListener(new DisposeListener() {
                        public void widgetDisposed(DisposeEvent de) {
                            icon.dispose();
                        }
                    });
                    row.setText(0, children[j].getName());
                    // Sizes round up to whole kilobytes: 0 bytes shows 0 KB, 1 byte 1 KB, 1024
                    // bytes 1 KB and 1025 bytes 2 KB.
                    row.setText(1, ((1023 + children[j].length()) / 1024) + " KB");
                    row.setText(2, findType(children[j]));
                    // The date column is the local-time text of the last-modified time.
                    row.setText(3, (new Date(children[j].lastModified())).toLocaleString());
                    
                    row.setData("file", children[j]);
                    try {
                        // A row's URL is the file name resolved against the directory URL. If that
                        // fails, the row keeps its file but no URL, and a double-click on it then
                        // does nothing.
                        row.setData("url", new URL(url, children[j].getName()));
                    } catch (MalformedURLException murle) {
                        window.errorDialog(murle, null);
                    }
                }
            }
        }
        
        /**
         * 種類を取得します。
         * 
         * @param file ファイル
         * @return 種類
         */
        private String findType(File file) {
            // The type shown follows the same rule as findMapping: the first mapping with a suffix
            // the name ends with. An empty string means no mapping matched.
            String name = file.getName();

            // マッピングの拡張子と照合
            for (int i = 0; i < window.projects.getConfig().sizeMapping(); i++) {
                for (int j = 0; j < window.projects.getConfig().getMapping(i).sizeSuffix(); j++) {
                    if (name.endsWith(window.projects.getConfig().getMapping(i).getSuffix(j))) {
                        return window.projects.getConfig().getMapping(i).getType();
                    }
                }
            }
            return "";
        }
        
        /**
         * アイコンを取得します。
         * 
         * @param file ファイル
         * @return アイコン
         */
        private Image findIcon(File file) {
            // 拡張子を取得
            String suffix = file.getName().substring(file.getName().lastIndexOf('.') + 1);

            // 拡張子からプログラムを取得
            Program pgm = Program.findProgram(suffix);

            // プログラムの画像を取得
            ImageData idt = pgm != null ? pgm.getImageData() : null;

            // イメージを作成
            Image img = idt != null ? new Image(window.display, idt) : null;
            
            // 画像がとれたら終了
            if (img != null) {
                // A program registered for the suffix supplies the icon when it has image data,
                // and the generic file image is used otherwise. The suffix is the text after the
                // last dot, or the whole name when there is none, so Makefile is looked up as
                // Makefile.
                return img;
            }
            
            // 汎用アイコンを返す
            return Resource.getImage(window.display, "file.png");
        }
    }
    /**
     * Only a default selection, such as a double-click or Enter, opens a file; a single click does
     * nothing here.
     */
    private static final class TableSelectionAdapter extends SelectionAdapter {
        final Window window;
        
        TableSelectionAdapter(Window window) {
            super();
            this.window = window;
        }

        public void widgetDefaultSelected(SelectionEvent e) {
            TableItem item = (TableItem) e.item;
            File file = (File) item.getData("file");
            URL url = (URL) item.getData("url");
            // Rows whose URL could not be built hold no URL and are skipped.
            if (file != null && url != null) {
                window.openFile(file, url);
            }
        }
    }
    /**
     * Runs on the UI thread. It starts the mapped command on the file in a helper thread and keeps
     * the UI responsive by dispatching events until that thread signals completion. It then offers
     * an update entry if the file was saved meanwhile.
     */
    private final class Invoker implements Runnable {
        private File file;
        private String command;
        private String[] parameter;
        private URL url;
        
        public Invoker(String command, String[] parameter, File file, URL url) {
            super();
            this.command = command;
            this.parameter = parameter;
            this.file = file;
            this.url = url;
        }
        
        public void run() {
            // ファイルのタイムスタンプを記録
            long timeStamp = file.lastModified();
            
            // コマンド文字列を定義
            String[] args = new String[2 + parameter.length];
            // Command, then parameters, then the file path, the same layout as the shell command.
            // With parameters [-n] and file a.html, the array is the command, -n, then a.html's
            // absolute path.
            args[0] = command;
            for (int i = 0; i < parameter.length; i++) {
                args[1 + i] = parameter[i];
            }
            args[args.length - 1] = file.getAbsolutePath();
            
            // 別スレッドを定義
            WaitingThread wt = new WaitingThread(args);
            new Thread(wt).start();
            
            // 別スレッドの終了を待つ
            while (wt.flag && !shell.isDisposed()) {
                // A nested event loop: dispatch pending events and sleep when none are left. It
                // also stops if the main shell is disposed.
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            
            // ファイルの更新があったらコメントエディタを表示
            if (timeStamp < file.lastModified()) {
                // Only a strictly newer modification time counts; closing the editor without
                // saving leaves the time equal and adds nothing.
                popCommentMaker(file, url);
            }
        }
        
        /**
         * Owns the external process. It starts the process, waits for it to exit, reports failures
         * back on the UI thread, and then clears flag.
         */
        private class WaitingThread implements Runnable {
            /**
             * volatile, so the clear made on the helper thread is seen by the UI thread's loop.
             */
            volatile boolean flag = true;
            String[] command;
            public WaitingThread(String[] command) {
                super();
                this.command = command;
            }
            public void run() {
                try {
                    // Its output goes to this program's own, so a full pipe never stops it.
                    Process pr = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                    // waitFor blocks only this helper thread; the UI thread keeps dispatching
                    // meanwhile.
                    pr.waitFor();
                } catch (final IOException ioe) {
                    // ダイアログはUIスレッドで表示する
                    display.asyncExec(new Runnable() {
                        public void run() {
                            errorDialog(ioe, null);
                        }
                    });
                } catch (final InterruptedException ie) {
                    display.asyncExec(new Runnable() {
                        public void run() {
                            errorDialog(ie, null);
                        }
                    });
                }
                // This is reached after a normal exit and after either exception, so the waiting
                // loop in run always ends once the process finishes or fails to start. The display
                // is woken by a queued runnable, or the loop would sleep on until some unrelated
                // event came; a bare wake can be lost while the display is going to sleep.
                flag = false;
                display.asyncExec(new Runnable() {
                    public void run() {
                    }
                });
            }
        }
    }
}
