/*
 * Runs the metadata database backup path end to end. A loader opens the user's database through
 * the gateway, rows are written into it, and DbBackup uploads the file to a local S3Server. A
 * second loader then runs on a phone that has neither the database nor its saved CID, and it
 * restores the backup. Order matters: the master key and endpoint are set before the storage
 * service starts, the backup finishes before the local copy and its preferences are removed, and
 * the restored file is compared byte for byte with the stored object.
 */
package com.dranoren.storage.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.service.StorageService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.IRemoteErrorHandler;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.db.MetaDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import standins.S3Server;

@RunWith(RobolectricTestRunner.class)
public class MetaDatabaseBackupTest {
    /**
     * A new server is made for each test instance and closed in stop.
     */
    private final S3Server s3 = new S3Server();

    /**
     * This constructor is needed only because the field initializer can throw IOException, and
     * Java requires a declared constructor to pass that exception on.
     */
    public MetaDatabaseBackupTest() throws IOException {
    }

    @After
    public void stop() {
        // Lets queued main-looper work finish before the server closes.
        shadowOf(Looper.getMainLooper()).idle();
        s3.close();
    }

    @Test
    public void theDatabaseIsBackedUpUnderItsHashAndANewPhoneRestoresTheLatestBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        prefs.saveValue(AwsStaticCredentials.ENDPOINT_KEY, s3.url());
        BaseApplication.getInstance().setUserKeys(CryptoKey.generateMasterKey(app, null, file -> null));
        String did = BaseApplication.getInstance().getMasterDid();
        // Room's invalidation service, which the database binds in multi-instance mode.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, androidx.room.MultiInstanceInvalidationService.class),
                Robolectric.buildService(androidx.room.MultiInstanceInvalidationService.class).create().get().onBind(new Intent()));
        // The storage service opens the user's metadata database in the user's gateway.
        Robolectric.buildService(StorageService.class, new Intent()).create().startCommand(0, 1);
        // Ignores every error, so a failure shows up as a runUntil condition that never becomes
        // true.
        IRemoteErrorHandler errors = new IRemoteErrorHandler() {
            public void onGenericError(Exception e) { }
            public void onRemoteError(RemoteException e) { }
            public void onIOError(IOException e) { }
        };
        AtomicReference<MetaDatabase> opened = new AtomicReference<>();
        MetaDatabaseLoader loader = new MetaDatabaseLoader(app, new SwtGateway(app, did), errors, db -> {
            opened.set(db);
            return null;
        }, percent -> { });
        MainLooper.runUntil(() -> opened.get() != null);
        androidx.sqlite.db.SupportSQLiteDatabase written = opened.get().getOpenHelper().getWritableDatabase();
        // Raw SQL on the open helper adds a table outside the Room schema, giving the backup known
        // content: two rows.
        written.execSQL("CREATE TABLE note (text TEXT)");
        written.execSQL("INSERT INTO note (text) VALUES (?)", new Object[]{"first"});
        written.execSQL("INSERT INTO note (text) VALUES (?)", new Object[]{"second"});
        AtomicReference<String> backedUp = new AtomicReference<>();
        // A gateway made for another storage DID before the backup runs leaves this one's backup in place.
        new SwtGateway(app, "did:other");

        // The callback receives the uploaded file, and that file's CID names the stored object.
        new DbBackup(loader, errors, null, file -> {
            backedUp.set(file.getCid());
            return null;
        }).execute();

        MainLooper.runUntil(() -> backedUp.get() != null);
        // The object key has the form clearlife-meta/<did>/<package name>/backup/<cid>.
        assertTrue(s3.objects.containsKey(String.format("clearlife-meta/%s/%s/backup/%s", did, app.getPackageName(), backedUp.get())));
        // A new phone has neither the database nor its CID and restores the latest backup.
        opened.get().close();
        // Closing the database first, then deleting its file and both saved values, leaves nothing
        // local for the loader to reuse, so it must fetch the latest backup.
        app.deleteDatabase(MetaDatabase.getDbName());
        prefs.rmValue("metaDatabaseCid");
        prefs.rmValue("metaDatabaseTimestamp");
        AtomicReference<MetaDatabase> restored = new AtomicReference<>();
        new MetaDatabaseLoader(app, new SwtGateway(app, did), errors, db -> {
            restored.set(db);
            return null;
        }, percent -> { });

        MainLooper.runUntil(() -> restored.get() != null);
        // The restored database file must equal the backup object byte for byte.
        assertTrue(java.util.Arrays.equals(s3.objects.get(String.format("clearlife-meta/%s/%s/backup/%s", did,
                app.getPackageName(), backedUp.get())), java.nio.file.Files.readAllBytes(app.getDatabasePath(MetaDatabase.getDbName()).toPath())));
        // Text ordering puts "first" before "second", and both rows must come back.
        try (android.database.Cursor notes = restored.get().getOpenHelper().getReadableDatabase().query("SELECT text FROM note ORDER BY text")) {
            assertEquals(2, notes.getCount());
            notes.moveToFirst();
            assertEquals("first", notes.getString(0));
        }
    }
}
