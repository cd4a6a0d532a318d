/*
 * Presenter that collects rows in its own list and forwards refresh, selection and display calls
 * to the attached DialogListView.
 */
package app.ui.dialog.list;

import app.account.session.BasePresenter;
import app.account.session.BaseView;

import java.util.ArrayList;

public class DialogListPresenter<T extends DialogListView>
        extends BasePresenter<T> {

    public final ArrayList<DialogListRow> items = new ArrayList<>();

    public DialogListPresenter(T view) {
        super(view);
    }

    @Override
    public Class<? extends BaseView> getViewClass() {
        return DialogListView.class;
    }

    /**
     * Null rows are dropped, so addItem never stores null.
     */
    public void addItem(DialogListRow item) {
        if (item != null) {
            items.add(item);
        }
    }

    public void refresh() {
        getView().refreshView();
    }

    public void showIndex(int index) {
        getView().setSelection(index);
    }

    public void submitItems() {
        // Hands over the presenter's own list rather than a copy, so later addItem calls change
        // the very list the view was given.
        getView().showItems(items);
    }

}
