/*
 * Shows a QR image passed in as a Base64 string and lets the user share it or go back.
 * onCreateView decodes the codedtext argument into a bitmap for the image view. The share button
 * writes that bitmap to a PNG in the cache directory and opens a share chooser with the file URI.
 * The back button does not pop the fragment: it hides the static frame layout and shows
 * ReceiveMoneyFragment's static scroll view.
 */
package ir.pelletia.kipo.view.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.MButton;

import java.io.File;
import java.io.FileOutputStream;

public class QRgeneratorFragment  extends Fragment {
    ImageView qr_image;
    Bitmap bitmap;
    /**
     * Static so the back button can reach it through the class; each onCreateView overwrites it
     * with the newest view's frame.
     */
    public static FrameLayout qrcode_framelayout ;
    int flag = 0 ;
    MButton btn_sendmoney_qr ;
    MButton btn_back ;

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_qr_recievemoney, container, false);

       try {
           qr_image = (ImageView) view.findViewById(R.id.qr_image);
           btn_sendmoney_qr = (MButton) view.findViewById(R.id.btn_sendmoney_qr);
           btn_back = (MButton) view.findViewById(R.id.btn_back);
           qrcode_framelayout = (FrameLayout) view.findViewById(R.id.qrcode_framelayout);
           String codedText = this.getArguments().getString("codedtext");
           try {
               // Base64.decode throws on malformed text, and that exception is printed here.
               // decodeByteArray instead returns null for bytes it can't read, so flag can become
               // 1 while the image stays empty.
               byte[] decodedString = Base64.decode(codedText, Base64.DEFAULT);
               bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
               flag = 1;
               qr_image.setImageBitmap(bitmap);
           } catch (Exception ex) {
               ex.printStackTrace();
           }

           btn_sendmoney_qr.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   try {
                       // Uses a fixed cache file name, so each share overwrites the previous PNG;
                       // quality 100 is passed, though PNG compression is lossless anyway.
                       File f = new File(getActivity().getCacheDir(), "barcode" + ".png");
                       FileOutputStream fos = new FileOutputStream(f);
                       try {
                           bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                           fos.flush();
                       } finally {
                           fos.close();
                       }
                       // setReadable(true, false) grants read access to every user, since the
                       // receiving app gets a plain file URI rather than a content URI.
                       f.setReadable(true, false);
                       Intent myIntent = new Intent(Intent.ACTION_SEND);
                       myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       myIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                       myIntent.setType("image/png");
                       startActivity(Intent.createChooser(myIntent, "Share image via"));
                   } catch (Exception ex) {
                       ex.printStackTrace();
                   }
               }
           });

           btn_back.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   QRgeneratorFragment.qrcode_framelayout.setVisibility(View.GONE);
                   ReceiveMoneyFragment.scrollView.setVisibility(View.VISIBLE);
               }
           });
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }
        return view;
    }
}
