/*
 * Dialog fragment whose layout is chosen by the tag string in its arguments: each known tag maps
 * to a type number, and the type picks the layout, the title and which input fields are bound.
 */
package tv.lanlalio.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import tv.lanlalio.android.R;

public class ShowDialog extends DialogFragment implements View.OnClickListener {

    EditText searchText;
    EditText protectCode;
    EditText currentCode;
    EditText newCode;
    EditText confirmCode;
    CheckBox storePassCheck;
    public ShowDialog(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type=-1;
        View view=null;
        // The arguments and the tag must be non-null; a switch on a null String throws
        // NullPointerException.
        String tag=getArguments().getString("tag");
        // Tags match exactly; an unknown tag leaves type at -1.
        switch(tag){
            case "alert_dialog":
                type=0;
                break;
            case "protect_code":
                type=1;
                break;
            case "search_vod":
                type=2;
                break;
            case "settings_protect":
                type=3;
                break;
            case "change_parent_code":
                type=4;

        }
        // Type -1 matches no case, so view stays null and the dialog has no content view.
        switch (type){

            // alert_dialog and protect_code share the protected-code layout with its
            // store-password check box.
            case 0:
            case 1:
                // This branch inflates without attaching; the two-argument inflate calls below
                // attach to container when it is not null.
                view = inflater.inflate(R.layout.dialog_protected, container, false);
                getDialog().setTitle(getString(R.string.dialog_protected_header));
                this.protectCode = (EditText) view.findViewById(R.id.tv_protect_code);
                this.storePassCheck = (CheckBox) view.findViewById(R.id.chbox_store_pass);
                break;
            // The search layout sets no title.
            case 2:
                view = inflater.inflate(R.layout.dialog_vod_search, container);
                this.searchText = (EditText) view.findViewById(R.id.tv_vod_search);
                break;
            // settings_protect binds only the code field, so storePassCheck stays null for this
            // type.
            case 3:
                view=inflater.inflate(R.layout.dialog_protect_settings, container);
                getDialog().setTitle(getString(R.string.dialog_protected_header));
                this.protectCode = (EditText) view.findViewById(R.id.tv_protect_code);
                break;
            // change_parent_code binds the current, new and confirm code fields.
            case 4:
            {view = inflater.inflate(R.layout.dialog_change_parental_code, container);
            getDialog().setTitle(getString(R.string.change_protect_code_header));
            this.currentCode = (EditText) view.findViewById(R.id.tv_current_code);
            this.newCode = (EditText) view.findViewById(R.id.tv_new_code);
            this.confirmCode = (EditText) view.findViewById(R.id.tv_confirm_code);}
                break;

        }
        return view;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
