package com.telsavo.reader.ui.author.write;

import androidx.fragment.app.Fragment;

/**
 * Fragments of the author writing pages.
 */
public class AuthorWriteFragments {

    /**
     * The page below the demo's input box; it holds no views of its own yet.
     */
    public static Fragment create() {
        return new Fragment();
    }
}
