package com.obtezo.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import marketserver.MarketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Runs the program as Android would under Robolectric: the Application from the manifest (Robolectric
 * creates it before a test), then the launcher activity the package manager names, then every activity
 * the app itself starts, with the stand-in market server of stubs/ answering on localhost. A shown dialog
 * that asks for consent is answered the way a user who agrees would (its agree button is tapped), and so is
 * a runtime permission prompt (the permissions are granted).
 */
public final class AppLauncher implements AutoCloseable {
    private static final Pattern AGREE = Pattern.compile(".*(agree|consent|full_mode).*");

    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean print;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File screenDir = new File("target/start-screens");
    private Activity current;
    private String lastScreen = "";
    private int screenCount;
    private Object lastPermissionRequest;

    private AppLauncher(boolean print) {
        this.print = print;
        // the app's crash handler restarts it silently: show the crash first
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (appHandler != null && !(appHandler instanceof PrintingHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new PrintingHandler(appHandler));
        }
        // the device is on Wi-Fi (Robolectric's default mobile network has no APN, which the app reads as offline)
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
            android.net.NetworkInfo.State.CONNECTED));
        // Android creates the manifest's providers as the process starts, Robolectric only on first use (its issue
        // 8461): the mediation SDK's start-up provider has no other use, so it is reached here once.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".fenvezo.bidding.init").close();
    }

    /** Starts the stand-in servers and the launcher activity. */
    public static AppLauncher start(boolean print) throws Exception {
        AppLauncher launcher = new AppLauncher(print);
        MarketServer.start();
        Intent launch = launcher.app.getPackageManager().getLaunchIntentForPackage(launcher.app.getPackageName());
        launcher.launch(launch);
        return launcher;
    }

    /** A returning user: the first start has run through consent to the main screen. */
    public static AppLauncher startConsented() throws Exception {
        AppLauncher launcher = start(false);
        launcher.runUntil("MainActivity", 120); // on two busy cores the start's server answers take more turns
        return launcher;
    }

    /** A user's first start, through consent and the one-key install offer (skipped), closed: later starts are a returning user's. */
    public static void firstStart() throws Exception {
        try (AppLauncher first = startConsented()) {
            first.skipOneKeyOffer();
            for (int i = 0; i < 30 && com.obtezo.market.utils.PreferenceManager.getInstance()
                .getString(com.obtezo.common.util.AppUtils.getMarketConfigKey(), null) == null; i++) {
                first.step(); // the config answer is cached for the next start
            }
        }
    }

    /** Follows an activity the app started outside a launcher run (a permission prompt, a widget tap). */
    public static AppLauncher follow(Intent intent) throws Exception {
        AppLauncher launcher = new AppLauncher(false);
        MarketServer.start();
        launcher.launch(intent);
        return launcher;
    }

    /** Starts an activity from an intent the way the system would (deep links, shortcuts, widgets). */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<? extends Activity> cls =
            (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        controller.setup();
        current = controller.get();
        return current;
    }

    /** Real time that each step leaves the app's own threads before the main looper's clock moves on 500 ms. */
    public long stepMillis = 150;

    /**
     * Skips the first start's one-key install offer, which opens over Main once the server's picks arrive (later on a
     * loaded machine): waits for it, taps its Skip, and returns Main once its Home page shows (tapping retry on Main's
     * empty page when Main was reached before the config's frame).
     */
    public Activity skipOneKeyOffer() throws Exception {
        runUntil("OneKeyInstallActivity", 60);
        for (int i = 0; i < 30 && !tap("tv_skip"); i++) {
            step();
        }
        Activity main = runUntil("MainActivity", 30);
        for (int i = 0; i < 30 && !visibleTexts().contains("Recommended"); i++) {
            // Main reached before the config's frame was stored shows its empty page: a user taps its retry
            tap("tv_no_net_refresh");
            step(); // Home's first block (the data's 101AWN101) shows once Main has read its frame and page
        }
        return main;
    }

    /** Taps Main's bottom tab of this name until its page shows the view of this id; false (with what shows) if it never does. */
    public boolean openTab(String name, String shownId) throws Exception {
        int id = app.getResources().getIdentifier(shownId, "id", app.getPackageName());
        for (int i = 0; i < 30; i++) {
            View shown = current.findViewById(id);
            if (shown != null && shown.isShown()) {
                return true;
            }
            clickText(current.getWindow().getDecorView(), name);
            step();
        }
        System.out.println("no " + shownId + " on " + current + ": " + visibleTexts());
        return false;
    }

    /**
     * Lets the app run (main looper and its background work) until an activity named so shows or steps run out;
     * returns that activity, even when it has started another in the turn after.
     */
    public Activity runUntil(String activitySimpleName, int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            step();
            if (current != null && current.getClass().getSimpleName().equals(activitySimpleName)
                && !current.isFinishing()) {
                Activity found = current;
                step();
                return found;
            }
        }
        return current;
    }

    /** One turn: let time pass, show what is on screen, answer a consent dialog, follow a started activity. */
    public void step() throws Exception {
        Thread.sleep(stepMillis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (current != null) {
            printScreen();
            answerConsent();
            answerPermissions();
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null
            && next.getComponent().getPackageName().equals(app.getPackageName())) {
            launch(next);
        } else if (current != null && current.isFinishing()) {
            // back to the activity below, as the system would show it
            for (int i = controllers.size() - 1; i >= 0; i--) {
                Activity below = controllers.get(i).get();
                if (!below.isFinishing() && !below.isDestroyed()) {
                    current = below;
                    break;
                }
            }
        }
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>>
        services = new java.util.HashMap<>();
    private int startId;

    /**
     * Runs the app's own services as the system would: each service that the app started gets created once and
     * receives its start intents; the named ones are created first so that binding to them hands out their binder.
     */
    @SuppressWarnings("unchecked")
    public void runServices(Class<? extends android.app.Service>... bound) throws Exception {
        for (Class<? extends android.app.Service> cls : bound) {
            if (!services.containsKey(cls.getName())) {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c =
                    Robolectric.buildService(cls).create();
                services.put(cls.getName(), c);
                android.content.ComponentName name = new android.content.ComponentName(app, cls);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
                    c.get().onBind(new Intent().setComponent(name)));
            }
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            String name = next.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), next).create();
                services.put(name, c);
            }
            c.get().onStartCommand(next, 0, ++startId);
        }
    }

    /**
     * Runs the app and these services until the condition holds or the steps run out, launching what the app starts
     * for itself; returns the first activity it starts outside itself (the system installer), or null.
     */
    @SuppressWarnings("unchecked")
    public Intent runUntilOutside(int steps, java.util.function.BooleanSupplier until,
                                  Class<? extends android.app.Service>... services) throws Exception {
        for (int i = 0; i < steps && !until.getAsBoolean(); i++) {
            runServices(services);
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    return next;
                }
                launch(next);
            }
        }
        return null;
    }

    /** Where the view stands on the screen (empty when it has no size). */
    public static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    public Activity current() {
        return current;
    }

    /** The dialog fragments shown over the current activity. */
    public List<DialogFragment> dialogs() {
        List<DialogFragment> list = new ArrayList<>();
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                    list.add((DialogFragment) f);
                }
            }
        }
        return list;
    }

    /** Taps the view with this id in the shown dialog or screen, as a user would. */
    public boolean tap(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (DialogFragment d : dialogs()) {
            View v = d.getDialog().getWindow().getDecorView().findViewById(id);
            if (v != null && v.isShown()) {
                return v.performClick();
            }
        }
        View v = current.findViewById(id);
        return v != null && v.isShown() && v.performClick();
    }

    /** Taps the shown text under this view, through its nearest clickable parent, as a user would. */
    public static boolean clickText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view != null && view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The visible texts of the screen and its dialogs, in drawing order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        for (DialogFragment d : dialogs()) {
            collect(d.getDialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private void answerConsent() {
        for (DialogFragment d : dialogs()) {
            View clicked = findClickable(d.getDialog().getWindow().getDecorView());
            if (clicked != null) {
                log("[user] taps " + app.getResources().getResourceEntryName(clicked.getId())
                    + " in " + d.getClass().getSimpleName());
                clicked.performClick();
                return;
            }
        }
    }

    /** Allows what the app asks for in a runtime permission prompt, as a user who agrees would. */
    private void answerPermissions() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
            shadowOf(current).getLastRequestedPermission();
        if (request == null || request.requestedPermissions == null || request == lastPermissionRequest) {
            return;
        }
        lastPermissionRequest = request;
        int[] grants = new int[request.requestedPermissions.length];
        shadowOf(app).grantPermissions(request.requestedPermissions);
        log("[user] allows " + java.util.Arrays.toString(request.requestedPermissions));
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    private View findClickable(View view) {
        if (view.getId() != View.NO_ID && view.isShown() && view.isClickable()) {
            try {
                if (AGREE.matcher(app.getResources().getResourceEntryName(view.getId())).matches()) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // a view id of the framework or of no resource
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void printScreen() throws Exception {
        String name = current.getClass().getSimpleName();
        List<String> texts = visibleTexts();
        StringBuilder dialogNames = new StringBuilder();
        for (DialogFragment d : dialogs()) {
            dialogNames.append(' ').append(d.getClass().getSimpleName());
        }
        String screen = name + dialogNames + " " + texts;
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        screenCount++;
        log("== screen " + screenCount + ": " + name + (dialogNames.length() > 0 ? " with" + dialogNames : "")
            + " | title: " + current.getTitle());
        for (String t : texts) {
            log("   " + t);
        }
        if (print) {
            writePng(current.getWindow().getDecorView(), String.format("%02d-%s", screenCount, name));
            for (DialogFragment d : dialogs()) {
                writePng(d.getDialog().getWindow().getDecorView(),
                    String.format("%02d-%s-%s", screenCount, name, d.getClass().getSimpleName()));
            }
        }
    }

    private void writePng(View view, String fileName) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        screenDir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screenDir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        log("   (png: " + file.getPath() + ")");
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void log(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    @Override
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    private static final class PrintingHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler app;

        PrintingHandler(Thread.UncaughtExceptionHandler app) {
            this.app = app;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            System.out.println("[crash] " + thread.getName());
            e.printStackTrace(System.out);
            app.uncaughtException(thread, e);
        }
    }
}
