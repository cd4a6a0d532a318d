/*
 * Builds the push-binding request from the user, device and install ids, the push platform and a
 * comma-separated list of book ids. The book list is worked out once, in the constructor. It comes
 * either from a saved preference string or from the local book table.
 */
package com.telsavo.reader.net.request;

import android.content.Context;
import android.text.TextUtils;

import account.AccountManager;
import com.telsavo.reader.db.BookDao;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.utils.LogUtils;
import app.util4.AppPrefs;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description 绑定百度推送
 * 
 */
public class ReqOfBindBDPush extends ZHReq implements Serializable {
	public ReqOfBindBDPush(Context context, Type type, String deviceId,
			int pushPlatform) {
		super(context, type);
		// The user id is read from the current account at construction time and turned into a
		// string.
		mParams.put("userId", "" + AccountManager.getInstance().getAccount().getUserId());
		mParams.put("deviceId", deviceId);
		mParams.put("installId", AppPrefs.getInstallId());
		mParams.put("bookIdList", getPushBooks(context));
		mParams.put("pushPlatform", String.valueOf(pushPlatform));
	}

	@Override
	public String getRequestUrl() {
		return ApiConstants.API_BIND_BAIDU_PUSH;
	}

	/**
	 * 获取需要推送的小说，以逗号分隔
	 */
	private String getPushBooks(Context context) {
		String books = "";
		// With update notifications off, no books are chosen and the empty string is sent.
		if (AppPrefs.isOpenedUpdatedNotification()) {
			String book = AppPrefs.getReadUpdateBook();
			if (!TextUtils.isEmpty(book)) {
				// The saved string is used with its last character removed, so "12,34," becomes
				// "12,34".
				books = book.substring(0, book.length() - 1);
				
			} else {
				List<Book> bookList = BookDao.getInstance(
						context.getApplicationContext()).getBookList();

				//排序
				Collections.sort(bookList, new Comparator<Book>() {
					
					@Override
					public int compare(Book lhs, Book rhs) {
						//按阅读时间倒序排列，最近阅读的排在前面
						return Long.valueOf(rhs.getlReadTime())
								.compareTo(Long.valueOf(lhs.getlReadTime()));
					}
				});
				
				
                // Only positions 0 to 2 of the sorted list can qualify, so at most three ids are
                // sent. A book there that fails a check is not replaced by a later one: if index 1
                // has a non-zero serialStatus, only the ids at indices 0 and 2 are added.
                for (int i = 0; i < bookList.size(); i++) {
                    Book book1 = bookList.get(i);
                    //满足添加推送要求的小说
                    if (book1.getBookId() != -1 && book1.getSerialStatus() == 0
                            && book1.getlReadTime() != -1 && i < 3) {
                        books += book1.getBookId() + ",";
                    }
                }

				// 去掉book最后一个逗号
				if (!TextUtils.isEmpty(books)) {
					books = books.substring(0,
							books.length() - 1);
				}
			}
		}
		
		LogUtils.i("baidu_push_request="+books);
		return books;
	}
}
