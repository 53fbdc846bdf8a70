/*
 * Checks that a letter-dialog page fetched through TaltanorApplication.api is stored by
 * DatabaseManager. The key is CacheEntry.userDialogIdPrefix plus the other party's register time,
 * and the entry is tagged with the fetching user. The stored text parses back with the same
 * GenericParser and LetterParser pair the API uses. Switching TaltanorApplication.currentUser
 * alone makes the same key return nothing, so lookups are scoped to the current user.
 */
package com.taltanor.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.taltanor.android.Host;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.wwwAPI.WwwApi;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.LetterParser;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.util.JsonResponseParser;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A first page is kept for the user who fetched it and read back as the screen reads it; another user gets none. */
	@Test
	public void firstPageIsCachedForItsUser() throws Exception {
		UserInfo me = Host.logIn("阿明", "ming@example.com", "secret1");
		WwwApi other = Host.otherUser("hong");
		UserInfo her = other.getCurrentUser();
		other.sendLetter(me.getRegisterTime(), "你好", null);
		String key = CacheEntry.userDialogIdPrefix + her.getRegisterTime();
		// Offset 0 makes this the first page. Its return value is ignored because the test reads
		// the cache instead.
		TaltanorApplication.api.getLetterDialog(her.getRegisterTime(), 0, 10);
		CacheEntry entry = DatabaseManager.getCacheEntry(key);
		assertEquals(me.getRegisterTime(), entry.getUid());
		PlaceList letters = (PlaceList) JsonResponseParser.parseResponse(new GenericParser(new LetterParser()), entry.getData(), "");
		assertEquals("你好", ((Letter) letters.get(0)).getContent());
		TaltanorApplication.currentUser = her;
		// The key is the same but the current user is now the other party, so the lookup returns
		// null.
		assertNull(DatabaseManager.getCacheEntry(key));
	}
}
