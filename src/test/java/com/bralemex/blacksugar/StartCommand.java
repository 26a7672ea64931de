package com.bralemex.blacksugar;

import com.galdador.downloadcenter.DownloadCenterHost;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import android.provider.Settings;

import io.flutter.view.FlutterCallbackInformation;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import appserver.AppServer;

/**
 * The start command: boots the app under Robolectric (the manifest's application, then MainActivity)
 * and plays the Dart side. Each input line `<channel> <method> [json-args]` is sent as a method call;
 * `wait <ms>` lets the main looper and background work run. It prints each reply and each call native
 * code makes to Dart as they come, and at the end of the input waits for the replies still to come.
 * Run by main (see the README), which keeps standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(StartCommand.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private AppServer server;

    @Test
    public void run() throws Exception {
        // the device's id, as Android gives one to each device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        // Robolectric's MediaPlayer plays no media of its own: here each file plays for 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the device on wifi, and the download center's service created for its bind (Robolectric makes none)
        DownloadCenterHost.start(RuntimeEnvironment.getApplication());
        AppStart app = AppStart.start();
        app.onToDart = call -> print(call.channel == null ? "run " + call.method + " " + call.arguments
                : call.method == null ? "event " + call.channel + " " + json(call.arguments)
                : "call " + call.channel + " " + call.method + " " + json(call.arguments));
        app.onReply = reply -> print(reply.notImplemented ? "notImplemented " + reply.channel + " " + reply.method
                : reply.code != null ? "error " + reply.channel + " " + reply.method + " " + reply.code + " " + json(reply.message)
                : "reply " + reply.channel + " " + reply.method + " " + json(reply.value));
        print("started " + app.activity.getClass().getName());
        new ArrayList<>(app.toDart).forEach(app.onToDart);
        List<AppStart.Reply> sent = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            if (parts[0].equals("wait")) {
                app.idle(Long.parseLong(parts[1]));
                continue;
            }
            if (com.velvidex.frog.social_plugin.VendorApps.line(app, parts)
                    || com.velvidex.frog.push_plugin.PushService.line(app, line.trim(), StartCommand::print)) {
                continue;
            }
            if (parts[0].equals("appserver")) {
                // "appserver start [httpPort linkPort [sdkAppId]]" hosts the app server and the OSS
                // stand-in in this JVM; "appserver <console line>" is typed on its console
                String rest = line.trim().substring("appserver".length()).trim();
                if (rest.startsWith("start")) {
                    server = AppServer.launch(rest.substring("start".length()).trim().isEmpty() ? new String[0]
                            : rest.substring("start".length()).trim().split("\\s+"));
                } else {
                    print(server == null ? "appserver is not started" : server.command(rest));
                }
                continue;
            }
            if (parts.length < 2) {
                print("? " + line);
                continue;
            }
            sent.add(app.send(parts[0], parts[1], parts.length > 2 ? value(JsonParser.parseString(parts[2])) : null));
        }
        // at the end of the input, the replies still to come (up to 10 s)
        for (int i = 0; i < 1000 && sent.stream().anyMatch(reply -> !reply.answered); i++) {
            app.idle(10);
        }
        app.idle(0);
    }

    private static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    /** JSON to what Dart's codec gives: HashMap, ArrayList, Integer (Long past 32 bits), Double, typed data. */
    static Object value(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            String n = p.getAsString();
            if (n.contains(".") || n.contains("e") || n.contains("E")) return p.getAsDouble();
            long l = p.getAsLong();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        if (json.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(value(e));
            return list;
        }
        JsonObject o = json.getAsJsonObject();
        if (o.size() == 1 && o.has("$bytes")) return Base64.getDecoder().decode(o.get("$bytes").getAsString());
        if (o.size() == 1 && o.has("$ints")) {
            List<?> l = (List<?>) value(o.get("$ints"));
            return l.stream().mapToInt(x -> ((Number) x).intValue()).toArray();
        }
        if (o.size() == 1 && o.has("$longs")) {
            List<?> l = (List<?>) value(o.get("$longs"));
            return l.stream().mapToLong(x -> ((Number) x).longValue()).toArray();
        }
        if (o.size() == 1 && o.has("$callback")) {
            // a Dart callback's handle, as PluginUtilities.getCallbackHandle gives it
            return FlutterCallbackInformation.register(o.get("$callback").getAsString(), "", "main.dart");
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), value(e.getValue()));
        return map;
    }

    static String json(Object value) {
        return new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(tree(value));
    }

    private static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        JsonObject typed = new JsonObject();
        if (v instanceof byte[]) {
            typed.addProperty("$bytes", Base64.getEncoder().encodeToString((byte[]) v));
            return typed;
        }
        if (v instanceof int[] || v instanceof long[] || v instanceof double[]) {
            JsonArray a = new JsonArray();
            if (v instanceof int[]) for (int i : (int[]) v) a.add(i);
            if (v instanceof long[]) for (long l : (long[]) v) a.add(l);
            if (v instanceof double[]) for (double d : (double[]) v) a.add(d);
            typed.add(v instanceof int[] ? "$ints" : v instanceof long[] ? "$longs" : "$doubles", a);
            return typed;
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) v) a.add(tree(o));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), tree(e.getValue()));
        return o;
    }
}
