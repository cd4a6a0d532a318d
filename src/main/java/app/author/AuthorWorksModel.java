/*
 * Source of an author's works; loadWorks reports the outcome only through the given callback.
 */
package app.author;

import com.telsavo.reader.net.bean.AuthorWorksBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.SimpleResponseCallback;

/**
 * 作者作品仓库。
 */
public interface AuthorWorksModel {
    void loadWorks(long authorId, SimpleResponseCallback<ZHResponse<AuthorWorksBean>> cb);
}
