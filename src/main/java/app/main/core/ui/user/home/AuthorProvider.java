package app.main.core.ui.user.home;

import com.telsavo.reader.net.bean.Author;

/**
 * A host page that shows one author and hands it to its tab fragments.
 */
public interface AuthorProvider {
    /**
     * Null until the author has loaded.
     */
    Author getAuthor();
}
