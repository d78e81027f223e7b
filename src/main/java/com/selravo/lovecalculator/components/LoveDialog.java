/*
 * Inflates a dialog layout, puts the given title and content into the views with the given ids,
 * and attaches one listener to both the share and ok buttons. It returns a builder holding that
 * view, so the caller still adds options and shows the dialog. The listener must tell the two
 * buttons apart by the view it receives.
 */
package com.selravo.lovecalculator.components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selravo.lovecalculator.R;

public class LoveDialog {

    public static AlertDialog.Builder create(Context context, LayoutInflater layoutInflater, int layoutId, int titleId, int textId, String title, String content, View.OnClickListener clickListener) {
        // The layout is inflated without a parent because the dialog hosts it.
        View view = layoutInflater.inflate(layoutId, null);
        ((TextView) view.findViewById(titleId)).setText(title);
        ((TextView) view.findViewById(textId)).setText(content);

        Button shareBtn = (Button) view.findViewById(R.id.share);
        shareBtn.setOnClickListener(clickListener);
        Button okBtn = (Button) view.findViewById(R.id.ok);
        okBtn.setOnClickListener(clickListener);

        return new AlertDialog.Builder(context).setView(view);
    }

}
