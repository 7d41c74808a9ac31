/*
 * One class serves several unrelated roles, each treating the single value field as a different
 * type. It formats chart numbers with a DecimalFormat and, as a Supplier, parses a flag-overrides
 * file once and caches the result in OverrideCache. As a Task continuation it pulls a registration
 * id out of a result Bundle, and it routes log calls to a LogChannel taken from a LogBridge.
 * Callers must invoke only the method whose cast matches what value holds, or a ClassCastException
 * follows.
 */
package app.ui;

import common.OverrideCache;
import common.OverrideTable;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import androidx.collection.ArrayMap;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import iid.RegistrationClient;
import logging.LogBridge;
import logging.LogChannel;
import logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

// Loads hermetic flag overrides; other kinds format numbers, route log calls and read registration results
public final class OverrideLoader extends ValueFormatter implements Supplier, Continuation<Object, Object> {
    /**
     * Read only by toString; the default constructor sets it to 0, and no other method looks at
     * it.
     */
    public final int kind;
    /**
     * Holds a DecimalFormat, Context, RegistrationClient, LogBridge or String, depending on which
     * method the instance serves, so each method casts it.
     */
    public Object value;

    public OverrideLoader() {
        this.kind = 0;
        // With the all-# pattern, getFormattedValue prints whole numbers with no grouping: 12.6
        // becomes "13" and 1234567.0 becomes "1234567".
        this.value = new DecimalFormat("########");
    }

    public OverrideLoader(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Returns the cached Optional in OverrideCache.value, computing it on the first call while
     * holding the lock on OverrideCache.class, so concurrent callers parse at most once. Absent
     * and present results are both cached, so a missing file is never looked for again in the
     * process.
     */
    @Override
    public final Object get() {
        Optional file;
        // value must be a Context here. On API 24 and later it is swapped for a device-protected
        // storage context, so the file can be read before the user unlocks the device.
        Context context = (Context) this.value;
        synchronized (OverrideCache.class) {
            file = OverrideCache.value;
            if (file == null) {
                String type = Build.TYPE;
                String tags = Build.TAGS;
                // overrides are only read on eng/userdebug builds signed with dev or test keys
                if (type.equals("eng") || type.equals("userdebug")) {
                    if (tags.contains("dev-keys") || tags.contains("test-keys")) {
                        if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
                            context = context.createDeviceProtectedStorageContext();
                        }
                        // Relaxes StrictMode so the file access does not trip a policy that
                        // forbids disk I/O on this thread. The policy returned by this first call
                        // is the original one, and the finally restores it, undoing both the read
                        // and the write relaxation.
                        StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                        try {
                            StrictMode.allowThreadDiskWrites();
                            Optional overridesFile;
                            File candidate = null;
                            try {
                                // getDir creates the directory if needed. A RuntimeException there
                                // is logged and treated like a missing file.
                                candidate = new File(context.getDir("phenotype_hermetic", Context.MODE_PRIVATE), "overrides.txt");
                            } catch (RuntimeException e) {
                                Log.e("HermeticFileOverrides", "no data dir", e);
                            }
                            if (candidate != null && candidate.exists()) {
                                overridesFile = Optional.of(candidate);
                            } else {
                                overridesFile = Optional.absent();
                            }
                            if (!overridesFile.isPresent()) {
                                file = Optional.absent();
                            } else {
                                final File overrides = (File) overridesFile.get();
                                // Try-with-resources closes the reader. An IOException while
                                // reading is rethrown unchecked, so the lock is released,
                                // StrictMode is restored and nothing is cached, which lets a later
                                // call try again.
                                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(overrides)))) {
                                    final ArrayMap packages = new ArrayMap<>();
                                    final HashMap decodedValues = new HashMap<>();
                                    for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                                        // Splits on the first two spaces only, so a value may
                                        // itself contain spaces: "pkg a%20b x y" gives package
                                        // "pkg", name "a b" after decoding, and value "x y". Lines
                                        // with fewer than three parts, including empty ones, are
                                        // logged and skipped.
                                        final String[] split = line.split(" ", 3);
                                        if (split.length != 3) {
                                            Log.e("HermeticFileOverrides", "Invalid: " + line);
                                        } else {
                                            final String packageName = new String(split[0]);
                                            final String name = Uri.decode(new String(split[1]));
                                            // decodedValues remembers the decoded form of each raw
                                            // value string, so a value that repeats across lines
                                            // is decoded once.
                                            String decoded = (String) decodedValues.get(split[2]);
                                            if (decoded == null) {
                                                String raw = new String(split[2]);
                                                decoded = Uri.decode(raw);
                                                // cache decoded values that are short or unchanged
                                                if (decoded.length() < 1024 || decoded == raw) {
                                                    decodedValues.put(raw, decoded);
                                                }
                                            }
                                            // A package's inner map is created the first time that
                                            // package appears. A repeated package and name pair
                                            // keeps the value from its last line, because put
                                            // overwrites.
                                            if (!packages.containsKey(packageName)) {
                                                packages.put(packageName, new ArrayMap<>());
                                            }
                                            ((ArrayMap) packages.getOrDefault(packageName, null)).put(name, decoded);
                                        }
                                    }
                                    Log.w("HermeticFileOverrides", "Parsed " + overrides + " for Android package " + context.getPackageName());
                                    // The nested maps, keyed by package and then by flag name, are
                                    // wrapped in an OverrideTable.
                                    file = Optional.of(new OverrideTable(packages));
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        } finally {
                            StrictMode.setThreadPolicy(allowThreadDiskReads);
                        }
                    } else {
                        file = Optional.absent();
                    }
                } else {
                    file = Optional.absent();
                }
                // Stored even when absent, so later calls return at once without checking the
                // build or the file again.
                OverrideCache.value = file;
            }
        }
        return file;
    }

    @Override
    public final String getFormattedValue(float number) {
        // value must be the DecimalFormat set by the default constructor; the float is widened to
        // double before formatting.
        return ((DecimalFormat) this.value).format((double) number);
    }

    /**
     * value must be a RegistrationClient; getClass acts as a null check and throws
     * NullPointerException when value is null.
     */
    @Override
    public final Object then(Task<Object> task) throws Exception {
        RegistrationClient client = (RegistrationClient) this.value;
        client.getClass();
        // getResult throws the task's failure directly when it is an IOException. A null Bundle is
        // reported as SERVICE_NOT_AVAILABLE.
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String registrationId = bundle.getString("registration_id");
        // An unregistered value is returned in place of a missing registration id. Otherwise the
        // error "RST" becomes INSTANCE_ID_RESET, and any other error string becomes the message. A
        // Bundle with none of the three keys is logged with a stack trace and reported as
        // SERVICE_NOT_AVAILABLE.
        if (registrationId == null) {
            registrationId = bundle.getString("unregistered");
            if (registrationId == null) {
                String error = bundle.getString("error");
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                Log.w("FirebaseInstanceId", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return registrationId;
    }

    /**
     * level selects the channel: 1 is debug, 2 is error, 4 is verbose, 5 is warning, and anything
     * else, including 3, is info. For error and warning, service picks the service channel;
     * otherwise monitored picks monitored over unmonitored.
     */
    public final void dispatch(int level, String message, List args, boolean service, boolean monitored) {
        // Every branch fetches the Logger from value, which must be a LogBridge; the chosen
        // channel is then used exactly once below.
        LogChannel channel;
        switch (level - 1) {
            case 0:
                channel = ((LogBridge) this.value).source.getLogger().debug;
                break;
            case 1: {
                Logger logger = ((LogBridge) this.value).source.getLogger();
                if (!service) {
                    if (!monitored) {
                        channel = logger.unmonitoredError;
                    } else {
                        channel = logger.error;
                    }
                } else {
                    channel = logger.serviceError;
                }
                break;
            }
            case 3:
                channel = ((LogBridge) this.value).source.getLogger().verbose;
                break;
            case 4: {
                Logger logger = ((LogBridge) this.value).source.getLogger();
                if (!service) {
                    if (!monitored) {
                        channel = logger.unmonitoredWarning;
                    } else {
                        channel = logger.warning;
                    }
                } else {
                    channel = logger.serviceWarning;
                }
                break;
            }
            default:
                channel = ((LogBridge) this.value).source.getLogger().info;
                break;
        }
        // The size of args picks the overload. With one argument the message goes first, with two
        // the arguments precede the message, and with three the message leads again. Zero or more
        // than three arguments log the message alone and drop the arguments; a null list throws
        // NullPointerException.
        switch (args.size()) {
            case 1:
                channel.logOne(message, args.get(0));
                return;
            case 2:
                channel.logTwo(args.get(0), args.get(1), message);
                return;
            case 3:
                channel.logThree(message, args.get(0), args.get(1), args.get(2));
                return;
            default:
                channel.log(message);
                return;
        }
    }

    @Override
    public final String toString() {
        // Only kind 6 is special, and then value must be a String: "abc" prints as "<abc>". Every
        // other kind falls back to the superclass toString.
        switch (this.kind) {
            case 6:
                return "<" + ((String) this.value) + ">";
            default:
                return super.toString();
        }
    }
}
