package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import account.AccountManager;
import app.reader.layout.ChapterRoles;
import app.reader.page.ChapterCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-SEC-03: the log-in reply hands the account its RSA private key and chapterKey; book 10005's first chapter
 * comes encrypted under that key (enctyStatus 1, decryptType 0) and the reader shows its plain text, decrypted
 * through SoDecryptor and RsaAesDecryptor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterDecryptTest {

    @Test
    public void anEncryptedChapterShowsItsPlainText() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        awaitServed(() -> !TextUtils.isEmpty(AccountManager.getInstance().getAccount().getChapterKey()));
        ReaderSteps.openReader(10005);
        ChapterRoles[] text = new ChapterRoles[1];
        awaitServed(() -> (text[0] = ChapterCacheManager.getInstance().loadContent(10005, 1000501)) != null
                && text[0].getContentPrams().contains("铁匠铺的炉火烧了三天三夜"));
        assertTrue(text[0].getContentPrams().contains("铁匠铺的炉火烧了三天三夜"));
    }
}
