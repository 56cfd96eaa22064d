/*
 * Runs the app from a script of steps. run starts the stub server and pushes SplashActivity onto
 * its own stack of activity controllers. Each script line is split into a verb, a first argument
 * and the rest, then performed by step. After each step, print settles background work and shows
 * the screen's texts. settle mirrors the app's own navigation: it pushes activities the app
 * started and pops those that finished. Every view lookup starts from root(), the topmost visible
 * window, so a dialog or popup is searched before the activity beneath it.
 */
package com.dallavan.hospital.nhfe;

import android.app.Activity;
import android.app.QueuedWork;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;


/**
 * The start: the stub server on 127.0.0.1, the app pointed at it, the manifest's launcher activity
 * under Robolectric (the host), then the steps file given by -Dsteps, one step a line (see README).
 * The device's stored settings are kept in target/device between runs. Not a test: the README's
 * start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunSteps {
    /**
     * Controllers for the activities this driver runs, from bottom to top; top() is the last one.
     * start pauses the current top before it pushes a new one.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * How many toasts have already been printed. print reports a toast only when ShadowToast's
     * count has grown past this. If several toasts appeared during one step, only the latest one's
     * text is printed.
     */
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        StubServer server = TestSupport.start();
        // The whole file is read as UTF-8 before any step runs.
        List<String> steps = Files.readAllLines(new File(System.getProperty("steps")).toPath(), StandardCharsets.UTF_8);
        start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        print("start");
        for (String step : steps) {
            // Blank lines are skipped. The # test uses the untrimmed line, so a comment line must
            // start with # in its first column.
            if (!step.trim().isEmpty() && !step.startsWith("#")) {
                System.out.println("> " + step);
                // The split yields at most three parts, and the rest is left unsplit. For example,
                // "start WebActivity title=a url=b" gives ["start", "WebActivity", "title=a
                // url=b"], so extras gets all the pairs. "tap Log in now" gives ["tap", "Log", "in
                // now"], which join turns back into "Log in now".
                step(step.trim().split(" ", 3));
                // print settles first, so the printed screen shows the result of the step's
                // background work and any activity changes.
                print(step);
            }
        }
        server.stop();
        // Waits for preference writes queued with apply() to reach disk before the directory is
        // copied. The copy in target/device is what the next run's TestAppApplication.onCreate
        // loads.
        QueuedWork.waitToFinish();
        TestAppApplication.copy(new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs"),
                TestAppApplication.DEVICE);
    }

    private void step(String[] s) throws Exception {
        switch (s[0]) {
            case "tap":
                tap(join(s, 1));
                break;
            // s[1] is an @id reference and the text is the rest of the line. With no text, for
            // example "type @pwd", the field is cleared.
            case "type":
                ((EditText) byId(s[1])).setText(s.length > 2 ? s[2] : "");
                break;
            case "search":
                ((TextView) byId(s[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "back":
                // Both down and up go to root(), so an open dialog or popup receives the back key
                // before the activity does.
                root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "broadcast":
                // s[1] is the intent action; extras come from s[2] as in start.
                RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(s[1]), s));
                break;
            case "start":
                // Only asks the top activity to start the screen; the new screen is not pushed
                // here. The settle inside print finds it through nextStarted and pushes it, just
                // as it does for screens the app starts itself.
                top().startActivity(extras(new Intent().setClassName(top(), activityName(s[1])), s));
                break;
            case "swipe":
                ViewPager pager = first(root(), ViewPager.class);
                // "right" moves back one page and anything else, including no argument, moves
                // forward. For example, on page 1, "swipe right" sets page 0. The change is
                // instant, with no smooth scroll.
                pager.setCurrentItem(pager.getCurrentItem() + ("right".equals(s.length > 1 ? s[1] : "") ? -1 : 1), false);
                break;
            case "shot":
                shot(s[1]);
                break;
            default:
                // An unknown verb stops the whole run.
                throw new IllegalArgumentException("unknown step: " + s[0]);
        }
    }

    /** key=value extras; key=#5 puts an int, key=@Class{json} a Serializable made from the JSON. */
    private Intent extras(Intent intent, String[] s) throws Exception {
        // With fewer than three parts there is no extras text.
        if (s.length < 3) {
            return intent;
        }
        // Pairs are separated by single spaces, so a value cannot contain a space.
        for (String pair : s[2].split(" ")) {
            // The key ends at the first '=' and the value may contain more '='. A pair with no '='
            // makes indexOf return -1, and substring then throws. For example, "count=#5" gives
            // the key "count" and the int 5.
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("@")) {
                // The fully qualified class name sits between '@' and the first '{'. Everything
                // from that '{' to the end is parsed as JSON into that class. The cast throws if
                // the class is not Serializable.
                Class<?> type = Class.forName(value.substring(1, value.indexOf('{')));
                intent.putExtra(key, (Serializable) JSON.parseObject(value.substring(value.indexOf('{')), type));
            } else if (value.startsWith("#")) {
                intent.putExtra(key, Integer.parseInt(value.substring(1)));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * Returns the first declared activity, in the package's order, whose name ends with "." plus
     * the simple name. The dot stops a name like "MyWebActivity" from matching "WebActivity".
     */
    private String activityName(String simpleName) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    /**
     * Joins s[from] to the end with single spaces; when from is past the end the result is "".
     */
    private String join(String[] s, int from) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < s.length; i++) {
            b.append(i > from ? " " : "").append(s[i]);
        }
        return b.toString();
    }

    /**
     * Pauses the old top before setup() brings the new activity up to resumed, the same order
     * Android uses. The insets are applied after setup, once the view tree exists.
     */
    private void start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                activityClass(intent), intent);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup();
        insetBelowStatusBar(controller.get());
    }

    /** Hands the window the status-bar inset a device gives it, so fitsSystemWindows pads below the bar. */
    private void insetBelowStatusBar(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the platform's status-bar height by resource name; the top inset is given in
        // pixels for the configured density.
        int height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, height, 0, 0)).build());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws on an empty stack; callers check stack.isEmpty() before they call it.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The topmost window shown: a popup, a dialog or the activity. */
    @SuppressWarnings("unchecked")
    private View root() {
        // Reads the private list of every window view held by WindowManagerGlobal. It scans from
        // the most recently added window down, and the first one that is both visible and attached
        // wins.
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> windows = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
            for (int i = windows.size() - 1; i >= 0; i--) {
                if (windows.get(i).getVisibility() == View.VISIBLE && windows.get(i).isAttachedToWindow()) {
                    return windows.get(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Used when no window qualifies.
        return top().getWindow().getDecorView();
    }

    /** Lets background work and the main looper finish, then follows started and finished activities. */
    private void settle() {
        // Repeats until a pass changes nothing or the stack is empty, because starting or
        // finishing one screen can lead to another.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            TestSupport.settle();
            changed = false;
            // Handles at most one started intent per pass. Intents for this app's package are
            // pushed; any other intent is printed and dropped.
            Intent next = TestSupport.nextStarted();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next);
                changed = true;
            } else if (next != null) {
                System.out.println("(intent for the device: " + next + ")");
                changed = true;
            }
            // Pops every finishing activity from the top and takes each one down to destroyed.
            // Each newly exposed activity is restarted and resumed. For example, with stack A, B:
            // B finishing leaves A resumed, and if A is also finishing the stack empties.
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
    }

    /**
     * Prints "== SimpleName", adding " + window" when root() is a dialog or popup rather than the
     * activity's own decor view. It then prints the shown texts joined by " | ".
     */
    private void print(String step) {
        settle();
        if (stack.isEmpty()) {
            System.out.println("== (app closed)");
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName() + (root() != top().getWindow().getDecorView() ? " + window" : ""));
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        System.out.println(String.join(" | ", texts));
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Shown: visible and at least partly on the screen (a pager's other pages are not). */
    private boolean shown(View view) {
        // A view with zero width has not been laid out yet and counts as shown. Otherwise
        // getGlobalVisibleRect is false when the view is clipped out entirely.
        return view.getVisibility() == View.VISIBLE && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Walks depth-first in child order, and a hidden view hides its whole subtree. An EditText is
     * shown as [text], else [hint], else []. Other TextViews are listed only when they hold text.
     */
    private void collect(View view, List<String> texts) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            texts.add("[" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint() == null ? "" : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private View byId(String ref) {
        // ref is "@" plus an id name; the app's ids are tried first, then the platform's.
        int id = top().getResources().getIdentifier(ref.substring(1), "id", top().getPackageName());
        if (id == 0) {
            id = top().getResources().getIdentifier(ref.substring(1), "id", "android");
        }
        // Searches only the root window, so a view in the activity behind an open dialog is not
        // found.
        View view = root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + ref);
        }
        return view;
    }

    private void tap(String target) {
        View view = target.startsWith("@") ? byId(target) : find(root(), target);
        if (view == null) {
            throw new IllegalArgumentException("nothing shows " + target);
        }
        // The climb stops at the view whose parent is not a View. That top view is never tested
        // here and is handled by the fallback below.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable() && v.isEnabled()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing on the way was clickable or in a list, so the found view itself is clicked.
        view.performClick();
    }

    /**
     * Depth-first, parent before children; returns null when nothing matches.
     */
    private <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view showing the text; where several do, the first that reacts to a tap. One below the
     * screen in a scrolling page counts too: the user scrolls to it.
     */
    private View find(View root, String text) {
        List<View> found = new ArrayList<>();
        // The first pass counts only views on the screen. Only if it finds nothing does a second
        // pass count every visible view, which includes ones scrolled out of sight.
        matches(root, text, found, true);
        if (found.isEmpty()) {
            matches(root, text, found, false);
        }
        // Prefers a match that has a clickable ancestor or sits in a list. Unlike tap, enabled is
        // not checked here. The matched text view itself is returned, and tap does its own climb
        // from it.
        for (View view : found) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.isClickable() || v.getParent() instanceof AdapterView) {
                    return view;
                }
            }
        }
        // When no match reacts to a tap, the first match in tree order is used.
        return found.isEmpty() ? null : found.get(0);
    }

    private void matches(View view, String text, List<View> found, boolean onScreen) {
        // Pruning happens at every level, so a hidden parent hides its whole subtree. The match
        // must equal the full text exactly.
        if (onScreen ? !shown(view) : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                matches(((ViewGroup) view).getChildAt(i), text, found, onScreen);
            }
        }
    }

    private void shot(String name) throws Exception {
        View root = root();
        // Captures the window at its current laid-out size; createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. Missing folders are created, and an
        // existing file of the same name is overwritten.
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file.getAbsolutePath());
    }
}
