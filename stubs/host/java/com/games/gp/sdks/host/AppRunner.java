// The host runner, a stand-in for the Unity game that hosts the SDK. Run it as
//   mvn -q test -Dtest=AppRunner -Dcall='pkg.Class.method(arg,...);...' -Dclick='label;label'
// It starts the server stand-in, launches the demo app, lists its buttons, makes the calls as
// Unity's CallStatic does (an instance method runs on a new instance of its class) and the
// clicks, and prints every UnitySendMessage and log line, and what each action showed: a dialog,
// a started activity, a notification. Options: -Dreply='/path={"status":0};...' sets the server
// stand-in's reply for a path; -Dinput=text types text into a dialog that shows and confirms it;
// -Dpermission=grant|deny answers a permission request; -Duri=link opens a deep link at the end.
package com.games.gp.sdks.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.games.gp.sdks.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = Host.startServer();
        for (String reply : split(System.getProperty("reply", ""), ';')) {
            int eq = reply.indexOf('=');
            server.setReply(reply.substring(0, eq).trim(), reply.substring(eq + 1).trim());
        }
        MainActivity activity = Host.launch(new Intent(Intent.ACTION_MAIN));
        List<View> buttons = new ArrayList<>();
        Host.views(activity.getWindow().getDecorView(), Button.class, buttons);
        for (View button : buttons) {
            System.out.println("button: " + ((Button) button).getText());
        }
        String input = System.getProperty("input");
        for (String call : split(System.getProperty("call", ""), ';')) {
            System.out.println("call: " + call);
            call(call);
            Host.settle();
            answer(activity, input);
        }
        for (String label : split(System.getProperty("click", ""), ';')) {
            System.out.println("click: " + label + (Host.click(activity, label) ? "" : " (no such button)"));
            answer(activity, input);
        }
        String uri = System.getProperty("uri");
        if (uri != null) {
            // The player opens a deep link, which starts the launcher again with it as data.
            System.out.println("open: " + uri);
            Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
        server.stop();
    }

    private static Dialog lastDialog;
    private static int notifications;
    private static ShadowActivity.PermissionsRequest lastRequest;

    /** Prints what the last action showed or started, and answers a dialog or permission request as told. */
    private static void answer(MainActivity activity, String input) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("dialog: " + (dialog instanceof AlertDialog
                    ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage() : dialog));
            if (input != null && Host.type(input)) {
                System.out.println("typed: " + input);
            }
        }
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications().subList(notifications, shadowOf(manager).size())) {
            System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE));
        }
        notifications = shadowOf(manager).size();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String permission = System.getProperty("permission");
        if (request != null && request != lastRequest && permission != null) {
            lastRequest = request;
            // The player's answer to the permission dialog: grant or deny.
            boolean grant = permission.equals("grant");
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            System.out.println("permission " + permission + ": " + Arrays.toString(request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            Host.settle();
        }
    }

    private static void call(String call) throws Exception {
        int open = call.indexOf('(');
        String name = call.substring(0, open).trim();
        int dot = name.lastIndexOf('.');
        List<String> args = split(call.substring(open + 1, call.lastIndexOf(')')), ',');
        Class<?> type = Class.forName(name.substring(0, dot));
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name.substring(dot + 1)) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                try {
                    // An instance method (such as CommonHostUtils.switchHost) runs on a new instance.
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getConstructor().newInstance();
                    Object result = method.invoke(target, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("returned: " + result);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("threw: " + e.getCause());
                }
                return;
            }
        }
        System.out.println("no such method: " + name + " with " + args.size() + " arguments");
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == double.class) return Double.parseDouble(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type.isInterface()) {
            // A callback such as Action<T>: prints what it is called with.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, values) -> {
                System.out.println("callback " + arg + "." + method.getName() + Arrays.toString(values));
                return null;
            });
        }
        return arg;
    }

    /** Splits at top-level separators, outside brackets and double quotes; drops the quotes around an argument. */
    static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        if (text.trim().isEmpty()) return parts;
        StringBuilder part = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        for (char c : (text + separator).toCharArray()) {
            if (c == '"') quoted = !quoted;
            if (!quoted && (c == '(' || c == '[' || c == '{')) depth++;
            if (!quoted && (c == ')' || c == ']' || c == '}')) depth--;
            if (c == separator && depth == 0 && !quoted) {
                String value = part.toString().trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                if (!value.isEmpty() || separator == ',') parts.add(value);
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return parts;
    }
}
