package com.torroren.android.frontend.databinding;

import coroutine.DescriptorFactory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torroren.android.frontend.R;

public final class DialogAvasEndpointsBinding {
    public final Button btnAddNewEndpoint;
    public final Button btnSetProdEndpoint;
    public final Button btnSetStagingEndpoint;
    public final Button btnSetTestingEndpoint;
    public final ListView lvSlids;
    private final LinearLayout rootView;

    private DialogAvasEndpointsBinding(LinearLayout rootView2, Button btnAddNewEndpoint2, Button btnSetProdEndpoint2, Button btnSetStagingEndpoint2, Button btnSetTestingEndpoint2, ListView lvSlids2) {
        this.rootView = rootView2;
        this.btnAddNewEndpoint = btnAddNewEndpoint2;
        this.btnSetProdEndpoint = btnSetProdEndpoint2;
        this.btnSetStagingEndpoint = btnSetStagingEndpoint2;
        this.btnSetTestingEndpoint = btnSetTestingEndpoint2;
        this.lvSlids = lvSlids2;
    }

    public static DialogAvasEndpointsBinding bind(View rootView2) {
        int id;
        Button button = (Button) DescriptorFactory.findChildViewById(R.id.btn_add_new_endpoint, rootView2);
        if (button != null) {
            Button button2 = (Button) DescriptorFactory.findChildViewById(R.id.btn_set_prod_endpoint, rootView2);
            if (button2 != null) {
                Button button3 = (Button) DescriptorFactory.findChildViewById(R.id.btn_set_staging_endpoint, rootView2);
                if (button3 != null) {
                    Button button4 = (Button) DescriptorFactory.findChildViewById(R.id.btn_set_testing_endpoint, rootView2);
                    if (button4 != null) {
                        ListView listView = (ListView) DescriptorFactory.findChildViewById(R.id.lv_slids, rootView2);
                        if (listView != null) {
                            return new DialogAvasEndpointsBinding((LinearLayout) rootView2, button, button2, button3, button4, listView);
                        }
                        id = R.id.lv_slids;
                    } else {
                        id = R.id.btn_set_testing_endpoint;
                    }
                } else {
                    id = R.id.btn_set_staging_endpoint;
                }
            } else {
                id = R.id.btn_set_prod_endpoint;
            }
        } else {
            id = R.id.btn_add_new_endpoint;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }

    public static DialogAvasEndpointsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    public static DialogAvasEndpointsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_avas_endpoints, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
