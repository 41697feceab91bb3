// Robolectric as the host for the app (stand-in for the device): registers the MediaStore
// stand-in, gives ShadowMediaPlayer media info for files, creates services and registers their
// binders, delivers startService intents, makes sample WAV files and runs the main looper.
package com.sollavex.media.music.player.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Static helpers a test or the start command calls to host the app under Robolectric.
 */
public final class AppHost {

    private static final int SAMPLE_RATE = 22050;

    /** Media info of every registered path, looked up by ShadowMediaPlayer. */
    private static final Map<DataSource, ShadowMediaPlayer.MediaInfo> MEDIA_INFO =
            new ConcurrentHashMap<>();
    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();
    private static int startId;

    private AppHost() {
    }

    /**
     * Registers the MediaStore stand-in under the authority "media".
     */
    public static MediaStoreProvider registerMediaStore() {
        installMediaInfoProvider();
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes one second of a tone per title as dir/title.wav (16-bit PCM mono), each title a
     * semitone higher than the one before.
     */
    public static File[] makeSampleWavs(File dir, String... titles) throws IOException {
        dir.mkdirs();
        File[] files = new File[titles.length];
        for (int i = 0; i < titles.length; i++) {
            files[i] = new File(dir, titles[i] + ".wav");
            writeWav(files[i], 440.0 * Math.pow(2, i / 12.0), SAMPLE_RATE);
        }
        return files;
    }

    /**
     * Adds each audio and video file under dirOrFile to the MediaStore as the media scanner would:
     * title from the file name, artist and album "<unknown>", duration from the WAV header or
     * the MP4/3GP/M4A movie header (0 when unknown). Returns how many files were added.
     */
    public static int scan(Context context, File dirOrFile) throws IOException {
        if (dirOrFile.isDirectory()) {
            File[] children = dirOrFile.listFiles();
            if (children == null) {
                return 0;
            }
            Arrays.sort(children);
            int added = 0;
            for (File child : children) {
                added += scan(context, child);
            }
            return added;
        }
        String name = dirOrFile.getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return 0;
        }
        String title = name.substring(0, dot);
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String path = dirOrFile.getAbsolutePath();
        switch (extension) {
            case "wav":
                addAudio(context, path, title, null, null, wavDurationMs(dirOrFile));
                return 1;
            case "m4a":
                addAudio(context, path, title, null, null, mp4DurationMs(dirOrFile));
                return 1;
            case "mp3":
            case "ogg":
            case "flac":
                addAudio(context, path, title, null, null, 0);
                return 1;
            case "mp4":
            case "3gp":
                addVideo(context, path, title, null, mp4DurationMs(dirOrFile));
                return 1;
            case "webm":
            case "mkv":
                addVideo(context, path, title, null, 0);
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Inserts a song (a music row) and lets MediaPlayer prepare its path with this duration.
     * A null artist or album is stored as "<unknown>". Returns the song's id.
     */
    public static long addAudio(Context context, String path, String title, String artist,
                                String album, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = context.getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        registerMediaInfo(path, durationMs);
        return ContentUris.parseId(uri);
    }

    /**
     * Inserts a video and lets MediaPlayer prepare its path with this duration. Returns its id.
     */
    public static long addVideo(Context context, String path, String title, String artist,
                                long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.ARTIST, artist != null ? artist : MediaStore.UNKNOWN_STRING);
        values.put(MediaStore.Video.Media.ALBUM, MediaStore.UNKNOWN_STRING);
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        Uri uri = context.getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        registerMediaInfo(path, durationMs);
        return ContentUris.parseId(uri);
    }

    /**
     * The service of this class, created (onCreate) on first use with its binder registered, so
     * bindService connects to it. Kept until reset().
     */
    public static <T extends Service> T service(Class<T> cls) {
        Service existing = SERVICES.get(cls);
        if (existing != null) {
            return cls.cast(existing);
        }
        T service = Robolectric.setupService(cls);
        SERVICES.put(cls, service);
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, cls);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(application, cls), service.onBind(intent));
        return service;
    }

    /**
     * Hands every intent recorded by startService to its service's onStartCommand, creating the
     * service when needed. Returns how many were delivered.
     */
    public static int deliverStartedServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        int delivered = 0;
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                continue;
            }
            Class<? extends Service> cls;
            try {
                cls = Class.forName(component.getClassName(), true, AppHost.class.getClassLoader())
                        .asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("No service class " + component.getClassName(), e);
            }
            // One counter numbers the starts of all services until reset() and the flags are
            // always 0, whereas Android counts start ids per service.
            service(cls).onStartCommand(intent, 0, ++startId);
            delivered++;
        }
        return delivered;
    }

    /**
     * Runs the main looper and delivers started services until neither has anything left to do.
     */
    public static void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (deliverStartedServices() > 0);
    }

    /**
     * Runs idle() again and again, giving background threads (loaders, AsyncTask) time in
     * between, until the condition holds or timeoutMs of real time has passed. Returns the
     * condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    /**
     * Forgets the services created so far, for the next test's application.
     */
    public static void reset() {
        SERVICES.clear();
        startId = 0;
    }

    /**
     * MediaPlayer prepares the path, as a file path or file URI, with this duration.
     */
    private static void registerMediaInfo(String path, long durationMs) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) durationMs, 0);
        MEDIA_INFO.put(DataSource.toDataSource(path), info);
        MEDIA_INFO.put(DataSource.toDataSource(Uri.fromFile(new File(path)).toString()), info);
        installMediaInfoProvider();
    }

    /**
     * Robolectric resets ShadowMediaPlayer after each test, so the provider is installed again
     * whenever media is registered. Paths never registered have no info and stay refused.
     */
    private static void installMediaInfoProvider() {
        ShadowMediaPlayer.setMediaInfoProvider(MEDIA_INFO::get);
    }

    private static void writeWav(File file, double frequency, int sampleRate) throws IOException {
        int samples = sampleRate;
        int dataSize = samples * 2;
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
        buffer.put("fmt ".getBytes("US-ASCII")).putInt(16)
                .putShort((short) 1)            // PCM
                .putShort((short) 1)            // mono
                .putInt(sampleRate)
                .putInt(sampleRate * 2)         // byte rate
                .putShort((short) 2)            // block align
                .putShort((short) 16);          // bits per sample
        buffer.put("data".getBytes("US-ASCII")).putInt(dataSize);
        for (int i = 0; i < samples; i++) {
            double value = Math.sin(2 * Math.PI * frequency * i / sampleRate) * 0.3;
            buffer.putShort((short) Math.round(value * Short.MAX_VALUE));
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(buffer.array());
        } finally {
            out.close();
        }
    }

    /**
     * The length of the data chunk over the byte rate of the fmt chunk; 0 when either is missing.
     */
    private static long wavDurationMs(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] id = new byte[4];
            in.seek(12);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                long next = in.getFilePointer() + size + (size & 1);
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                } else if (chunk.equals("data")) {
                    return byteRate > 0 ? size * 1000 / byteRate : 0;
                }
                in.seek(next);
            }
            return 0;
        } finally {
            in.close();
        }
    }

    /**
     * The duration in the movie header (moov/mvhd) of an MP4-family file; 0 when there is none.
     */
    private static long mp4DurationMs(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long position = 0;
            long end = in.length();
            byte[] type = new byte[4];
            while (position + 8 <= end) {
                in.seek(position);
                long size = in.readInt() & 0xffffffffL;
                in.readFully(type);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - position;
                }
                if (size < header) {
                    return 0;
                }
                String box = new String(type, "US-ASCII");
                if (box.equals("moov")) {
                    // Look inside the movie box.
                    end = position + size;
                    position += header;
                } else if (box.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale > 0 ? duration * 1000 / timescale : 0;
                } else {
                    position += size;
                }
            }
            return 0;
        } finally {
            in.close();
        }
    }
}
