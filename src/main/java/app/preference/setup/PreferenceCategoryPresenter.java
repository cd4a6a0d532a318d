/*
 * Holds the selection state for the category-preference screen and turns it into text for display
 * and sending. Callers fill selectedIds either from the category flags through collectSelectedIds
 * or by replacing the set, and fill the count through setSelectedCount, which also asks the view
 * to refresh. getSelectedIdsText and getSelectedNamesText then join the ids, or the names of
 * matching categories, with commas.
 */
package app.preference.setup;

import com.telsavo.reader.net.bean.ReadingPreferencesBookCategory;

import app.account.session.BasePresenter;

import java.util.HashSet;
import java.util.List;

public class PreferenceCategoryPresenter extends BasePresenter<PreferenceCategoryView> {
    public HashSet<String> selectedIds = new HashSet<>();
    public int selectedCount;

    public PreferenceCategoryPresenter(PreferenceCategoryView view) {
        super(view);
    }

    @Override
    public Class<PreferenceCategoryView> getViewClass() {
        return PreferenceCategoryView.class;
    }

    /**
     * Only adds ids and never clears the set, so calling it twice keeps earlier ids. The return
     * value counts this list's selected items, not the set size: flags [1,0,1] with ids 3, 4 and 7
     * add "3" and "7" and return 2.
     */
    public int collectSelectedIds(List<ReadingPreferencesBookCategory> categories){
        if (null == categories)
            return 0;
        int selected = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getSelected() == 1){
                selectedIds.add(categories.get(i).getCateId() + "");
                selected ++;
            }
        }
        return selected;
    }

    public void setSelectedIds(HashSet<String> ids){
        this.selectedIds = ids;
    }

    public void setSelectedCount(int count){
        this.selectedCount = count;
        getView().refreshCategoryList();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Caps the choice at five or at the list size if that is smaller: a three-item list gives 3,
     * while a null list still gives 5.
     */
    public int getMaxSelectable(List<ReadingPreferencesBookCategory> categories){
        if (null == categories)
            return 5;
        return Math.min(categories.size(), 5);
    }


    /**
     * Puts commas only between values, with none trailing, so ["3","7"] gives "3,7" and an empty
     * array gives "".
     */
    public String joinValues(Object[] objects){
        if (null == objects)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i == objects.length - 1) {
                builder.append(objects[i]);
            } else {
                builder.append(objects[i]).append(",");
            }
        }
        return builder.toString();
    }

    public String getSelectedIdsText(){
        // The order follows HashSet iteration, not the order in which items were selected.
        Object[] selectedIdArray = selectedIds.toArray();
        return joinValues(selectedIdArray);
    }

    /**
     * A count of zero hides the hint; any other count shows the hint together with the number.
     */
    public void updateSelectedHint(int selectedCount) {
        if (selectedCount == 0) {
            getView().hideSelectedHint();
        } else {
            getView().showSelectedHint();
            getView().showSelectedCount(selectedCount);
        }
    }

    public String getSelectedNamesText(List<ReadingPreferencesBookCategory> datas) {
        if (null == datas || datas.size() == 0)
            return "";
        if (null == selectedIds || selectedIds.isEmpty())
            return "";
        // Names are collected into a set, so two categories with the same name appear once, and
        // their order follows set iteration.
        HashSet<String> selectedNames = new HashSet<>();
        for (ReadingPreferencesBookCategory category : datas){
            if (selectedIds.contains(category.getCateId()+"")){
                selectedNames.add(category.getCateName());
            }
        }
        return joinValues(selectedNames.toArray());
    }
}
