/*
 * Exercises the app's Realm store through its repository classes, without starting any screen.
 * storePack parses the bundled pack into SyncData and stores it the way LevelsFragment does on a
 * first start. The first test reads and changes lesson statuses and checks that counts and changes
 * survive a fresh Realm.init on the same files folder. The second test rewrites the stored schema
 * version to 1 and checks that reopening runs the app's migration and logs it.
 */
package ru.veltelor.phrasalverbs;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.response.SyncData;
import ru.veltelor.phrasalverbs.model.response.SyncResponse;
import ru.veltelor.phrasalverbs.repo.DatabaseInitializator;
import ru.veltelor.phrasalverbs.repo.DatabaseProvider;
import ru.veltelor.phrasalverbs.repo.DatabaseRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's database as VerbsApplication configures it, used through the app's repository classes. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores the bundled pack as LevelsFragment does on a first start. */
    private SyncData storePack() {
        // The raw pack resource is read as text, mapped by Gson onto SyncResponse, and its data is
        // the pack.
        SyncData pack = new Gson().fromJson(LevelsFragment.readRawTextFile(context, R.raw.pack), SyncResponse.class).getData();
        DatabaseRepository repository = DatabaseProvider.getInstance(context);
        DatabaseInitializator initializator = new DatabaseInitializator(repository);
        // prepareLookingState gives the lessons their starting statuses, which are stored before
        // patchState applies the pack; afterwards lesson 1 reads start and lesson 2 locked, as the
        // first test checks.
        repository.insertOrUpdateLessons(initializator.prepareLookingState(pack.getLessons().getLessons()).getLessons());
        initializator.patchState(pack, false);
        return pack;
    }

    private static String status(int lessonId) {
        // Reads the status straight from the default Realm rather than through the repository, so
        // the checks see what is actually stored.
        return Realm.getDefaultInstance().where(Lesson.class).equalTo("id", lessonId).findFirst().getStatus();
    }

    @Test
    public void packIsStoredQueriedChangedAndKeptAfterARestart() {
        SyncData pack = storePack();
        DatabaseRepository repository = DatabaseProvider.getInstance(context);
        assertEquals(4, repository.getCountLevels());
        assertEquals("Level 4", repository.findAllLevels().get(3).getName());
        assertEquals("start", status(1));
        assertEquals("locked", status(2));

        // Two write paths are checked: the application-wide unlock of a list of ids and the
        // repository's single-lesson update.
        VerbsApplication.unlockLessonLocal(Collections.singletonList(2), "start");
        repository.updateLessonStatus(3, "redo");
        assertEquals("start", status(2));
        assertEquals("redo", status(3));

        // The app starts again on the same files folder.
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(4, DatabaseProvider.getInstance(context).findAllLevels().size());
        assertEquals(pack.getLessons().getLessons().size(), realm.where(Lesson.class).count());
        assertEquals(pack.getVerbs().getVerbs().size(), realm.where(Verb.class).count());
        assertEquals(pack.getSentences().getSentences().size(), realm.where(Sentence.class).count());
        assertEquals("start", status(2));
        assertEquals("redo", status(3));
    }

    @Test
    public void storeOfAnOlderSchemaVersionRunsTheAppsMigration() throws Exception {
        storePack();
        File file = new File(context.getFilesDir(), "default.realm.json");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Only the stored schemaVersion field goes from 3 to 1, so the data stays as written and
        // reopening meets a store older than the app's version 3.
        Files.write(file.toPath(), stored.replace("\"schemaVersion\":3", "\"schemaVersion\":1").getBytes(StandardCharsets.UTF_8));

        Realm.init(context);
        assertEquals(4, DatabaseProvider.getInstance(context).getCountLevels());
        // The Migrator log line from 1 to 3 shows the migration ran, and the level count of 4
        // shows the data survived it.
        assertTrue(ShadowLog.getLogsForTag("Migrator").stream().anyMatch(log -> log.msg.equals("migrate: from 1 to 3")));
    }
}
