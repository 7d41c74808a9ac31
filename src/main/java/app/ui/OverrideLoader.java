package app.ui;

import common.AbsentValue;
import common.DirectBootUtil;
import common.FlagState;
import common.OptionalValue;
import common.OverrideCache;
import common.OverrideTable;
import common.PresentValue;
import util.RequestUtil;
import common.ValueSupplier;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.UserManager;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import collection.CompactMap;
import com.github.mikephil.charting.formatter.ValueFormatter;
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
public final class OverrideLoader extends ValueFormatter implements ValueSupplier, Continuation<Object, Object> {
    /**
     * kind and the type of value decide which interface methods can be used. get needs a Context,
     * then needs a RegistrationClient, dispatch needs a LogBridge, and toString for kind 6 needs a
     * String.
     */
    public final int kind;
    public Object value;

    public OverrideLoader() {
        this.kind = 0;
        // The pattern has no fraction digits and no grouping. The default HALF_EVEN rounding turns
        // 3.7f into "4" and 2.5f into "2".
        this.value = new DecimalFormat("########");
    }

    public OverrideLoader(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object get() {
        OptionalValue file;
        Context context = (Context) this.value;
        Object lock = FlagState.lock;
        // The class lock makes the file be parsed at most once. Once OverrideCache.value is set,
        // present or absent, later calls return it without touching disk.
        synchronized (OverrideCache.class) {
            file = OverrideCache.value;
            if (file == null) {
                String str = Build.TYPE;
                String str2 = Build.TAGS;
                // overrides are only read on eng/userdebug builds signed with dev or test keys
                if (str.equals("eng") || str.equals("userdebug")) {
                    if (str2.contains("dev-keys") || str2.contains("test-keys")) {
                        UserManager userManager = DirectBootUtil.userManager;
                        // On API 24 and later, device-protected storage is used so the file can be
                        // read before the user unlocks the device.
                        if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
                            context = context.createDeviceProtectedStorageContext();
                        }
                        // Disk access is allowed only for this block; the original policy is
                        // restored in finally, even when parsing throws.
                        StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                        try {
                            StrictMode.allowThreadDiskWrites();
                            OptionalValue overridesFile;
                            File file2 = null;
                            try {
                                // getDir may throw; that is logged and handled like a missing
                                // file.
                                file2 = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
                            } catch (RuntimeException e2) {
                                Log.e("HermeticFileOverrides", "no data dir", e2);
                            }
                            if (file2 != null && file2.exists()) {
                                overridesFile = new PresentValue(file2);
                            } else {
                                overridesFile = AbsentValue.INSTANCE;
                            }
                            if (!overridesFile.isPresent()) {
                                file = AbsentValue.INSTANCE;
                            } else {
                                final File file3 = (File) overridesFile.get();
                                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file3)))) {
                                    final CompactMap map2 = new CompactMap<>();
                                    final HashMap hashMap = new HashMap<>();
                                    // Each line is split at its first two spaces into key, name
                                    // and value, so the value may contain spaces. For example "k
                                    // a%20b v w" gives name "a b" and value "v w". Lines with
                                    // fewer than three parts are logged and skipped.
                                    for (String value = bufferedReader.readLine(); value != null; value = bufferedReader.readLine()) {
                                        final String[] split = value.split(" ", 3);
                                        if (split.length != 3) {
                                            Log.e("HermeticFileOverrides", "Invalid: " + value);
                                        } else {
                                            final String s = new String(split[0]);
                                            final String decode = Uri.decode(new String(split[1]));
                                            // Decoded values are memoized by their raw text, so
                                            // repeated values are decoded once.
                                            String s2 = (String) hashMap.get(split[2]);
                                            if (s2 == null) {
                                                String raw = new String(split[2]);
                                                s2 = Uri.decode(raw);
                                                // cache decoded values that are short or unchanged
                                                if (s2.length() < 1024 || s2 == raw) {
                                                    hashMap.put(raw, s2);
                                                }
                                            }
                                            // Lines are grouped by their first field. A later line
                                            // with the same key and name overwrites the earlier
                                            // value.
                                            if (!map2.containsKey(s)) {
                                                map2.put(s, new CompactMap<>());
                                            }
                                            ((CompactMap) map2.getOrDefault(s, null)).put(decode, s2);
                                        }
                                    }
                                    Log.w("HermeticFileOverrides", "Parsed " + file3.toString() + " for Android package " + context.getPackageName());
                                    file = new PresentValue(new OverrideTable(map2));
                                } catch (IOException e4) {
                                    // The IOException is rethrown unchecked before the cache is
                                    // set, so the next call tries to read the file again.
                                    throw new RuntimeException(e4);
                                }
                            }
                        } finally {
                            StrictMode.setThreadPolicy(allowThreadDiskReads);
                        }
                    } else {
                        file = AbsentValue.INSTANCE;
                    }
                } else {
                    file = AbsentValue.INSTANCE;
                }
                OverrideCache.value = file;
            }
        }
        return file;
    }

    @Override
    public final String getFormattedValue(float f) {
        // The float is widened to double before formatting, e.g. 0.1f becomes 0.10000000149…,
        // which this pattern shows as "0".
        return ((DecimalFormat) this.value).format(new Float(f).doubleValue());
    }

    @Override
    public final Object then(Task<Object> task) throws Exception {
        RegistrationClient client = (RegistrationClient) this.value;
        client.getClass();
        // getResult rethrows an IOException from the task directly instead of wrapping it.
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // registration_id is preferred. Otherwise the "unregistered" value is returned as the
        // result. If neither is present, the "error" value decides the exception: "RST" maps to
        // INSTANCE_ID_RESET and any other text becomes the message.
        String string = bundle.getString("registration_id");
        if (string == null) {
            string = bundle.getString("unregistered");
            if (string == null) {
                String string2 = bundle.getString("error");
                if ("RST".equals(string2)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (string2 != null) {
                    throw new IOException(string2);
                }
                String valueOf = String.valueOf(bundle);
                // The extra capacity of 21 is the length of "Unexpected response: ".
                Log.w("FirebaseInstanceId", RequestUtil.appendAll(new StringBuilder(valueOf.length() + 21), "Unexpected response: ", valueOf), new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return string;
    }

    /**
     * i selects the channel: 1 is debug, 2 is error, 4 is verbose, 5 is warning, and anything
     * else, including 3, is info. For error and warning, z picks the service channel; otherwise z2
     * picks monitored over unmonitored.
     */
    public final void dispatch(int i, String str, List list, boolean z, boolean z2) {
        LogChannel channel;
        switch (i - 1) {
            case 0:
                channel = ((LogBridge) this.value).source.getLogger().debug;
                break;
            case 1: {
                Logger logger = ((LogBridge) this.value).source.getLogger();
                if (!z) {
                    if (!z2) {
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
                if (!z) {
                    if (!z2) {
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
        // Argument count picks the overload; logTwo takes the message last. With no arguments or
        // more than three, only the message is logged and the arguments are dropped.
        switch (list.size()) {
            case 1:
                channel.logOne(str, list.get(0));
                return;
            case 2:
                channel.logTwo(list.get(0), list.get(1), str);
                return;
            case 3:
                channel.logThree(str, list.get(0), list.get(1), list.get(2));
                return;
            default:
                channel.log(str);
                return;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            // Kind 6 wraps the string in angle brackets, e.g. "abc" gives "<abc>".
            case 6:
                return "<" + ((String) this.value) + ">";
            default:
                return super.toString();
        }
    }
}
