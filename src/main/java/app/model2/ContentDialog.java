/*
 * Dialog in the dialog style that shows the loading layout. onCreate sets the layout first, so
 * findViewById can find layout_loading before it is handed to FavLoadingHelper.
 */
package app.model2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telsavo.reader.R;

import app.login.FavLoadingHelper;

public class ContentDialog extends Dialog{
    public ContentDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_dialog);
        FavLoadingHelper.showFavLoadingIn(getContext(),findViewById(R.id.layout_loading));
    }
}
