package com.torroren.android.frontend.databinding;

import coroutine.DescriptorFactory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.torroren.android.frontend.R;

public final class EndpointListItemBinding {
    public final AppCompatButton btnEndpointDelete;
    public final AppCompatEditText etEndpoint;
    private final LinearLayout rootView;

    private EndpointListItemBinding(LinearLayout rootView2, AppCompatButton btnEndpointDelete2, AppCompatEditText etEndpoint2) {
        this.rootView = rootView2;
        this.btnEndpointDelete = btnEndpointDelete2;
        this.etEndpoint = etEndpoint2;
    }

    public static EndpointListItemBinding bind(View rootView2) {
        int id;
        AppCompatButton appCompatButton = (AppCompatButton) DescriptorFactory.findChildViewById(R.id.btn_endpoint_delete, rootView2);
        if (appCompatButton != null) {
            AppCompatEditText appCompatEditText = (AppCompatEditText) DescriptorFactory.findChildViewById(R.id.et_endpoint, rootView2);
            if (appCompatEditText != null) {
                return new EndpointListItemBinding((LinearLayout) rootView2, appCompatButton, appCompatEditText);
            }
            id = R.id.et_endpoint;
        } else {
            id = R.id.btn_endpoint_delete;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }

    public static EndpointListItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    public static EndpointListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.endpoint_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
