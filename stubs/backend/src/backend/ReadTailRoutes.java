/*
 * Part of the stand-in for the app's own server (see ReaderServer): the reader's book-end feed on api2
 * (ReadEndPageBean list). It recommends the other books, those of the book's channel first, each with the
 * text of its first text chapter (a title page is not one); isAddShelf tells whether the caller has the book on the shelf.
 */
package backend;

import static backend.ReaderServer.obj;

import backend.Data.Book;
import backend.Data.User;
import backend.ReaderServer.Route;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ReadTailRoutes {
    private ReadTailRoutes() {
    }

    static void register(Map<String, Route> r) {
        r.put("/app/readTail/feed", req -> BookRoutes.withBook(req, b -> feed(b, ReaderServer.user(req))));
    }

    private static Object feed(Book b, User u) {
        List<Book> others = new ArrayList<>();
        for (Book o : ReaderServer.data().books) if (o != b && o.site == b.site) others.add(o);
        for (Book o : ReaderServer.data().books) if (o != b && o.site != b.site) others.add(o);
        List<Object> out = new ArrayList<>();
        for (Book o : others) {
            Data.Chapter first = o.chapters.stream().filter(c -> c.type == 0).findFirst().get();
            out.add(obj("bookId", o.bookId, "name", o.name, "authorId", o.authorId, "authorName", o.authorName,
                    "coverUrl", o.picUrl(), "serialStatus", o.serialStatus, "totalWord", o.totalWord(),
                    "keywords", String.join(",", o.tags), "firstChapterIdNoIntroduction", first.chapterId,
                    "firstChapterIdNoIntroductionContent", first.text(),
                    "isAddShelf", u != null && u.shelfEntries.containsKey(o.bookId), "sourceType", "similar"));
        }
        return out;
    }
}
