/*
 * Shows a QR code for the student's meal-grant consumption, together with their photo and name.
 * onCreate reads the credentials from "creds" and asks the server for a grant code. If the code is
 * anything but "x", it encodes a URL carrying the user number and that code into a QR bitmap
 * through TextToImageEncode. The photo URL stored under "usr_picture" is shown in a WebView, and
 * the name line is built from the number and "usr_name".
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BecaActivity extends AppCompatActivity {
    private ImageView _img;
    private WebView _wv;
    private TextView _txvNombre;
    private TextView _txvTexto;
    private Bitmap bitmap;
    private ServiciosClient sc;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beca);

        sc = new ServiciosClient();
        sharedPref = getSharedPreferences("creds", Context.MODE_PRIVATE);
        int iNUA=sharedPref.getInt("usr_nua",0);
        // Unlike the other screens, a missing password or phone value defaults to "0" here rather
        // than "".
        String pPass=sharedPref.getString("usr_pass","0");
        String pSP=sharedPref.getString("usr_sp","0");
        _img=findViewById(R.id.img);
        _wv=findViewById(R.id.wv);
        _txvNombre=findViewById(R.id.txvNombre);
        _txvTexto=findViewById(R.id.txvTexto);

        try {
            String miCad=sc.RequestClaveBeca(iNUA,pPass,pSP);
            // The reply "x" means there is no code to show. In that case no bitmap is set and the
            // text explains that no consumption is recorded.
            if(miCad.equals("x")){
                Toast.makeText(this, getString(R.string.no_beca), Toast.LENGTH_LONG).show();
                _txvTexto.setText("No se generó código QR porque no existen consumos registrados.");
            } else {

                // For example, user 123456 with code ABC gives a URL ending in
                // "?NUA=123456&Codigo=ABC". The code is appended exactly as received, with no URL
                // encoding.
                bitmap = TextToImageEncode("https://www.becas.example/ServiciosExternos/BecasAlimenticias?NUA="+String.valueOf(iNUA)+"&Codigo="+miCad);
                _img.setImageBitmap(bitmap);
                _txvTexto.setText("Código QR para consumo de Beca Alimenticia: "+miCad);
            }
            // This runs in both branches. The stored picture URL is placed straight into the img
            // src attribute.
            _wv.loadData("<html><body style='background-color: #ccc;'><img src='"+sharedPref.getString("usr_picture","")+"' style='height: 93%; float:right;'></body></html>",
                    "text/html","UTF-8");
            _txvNombre.setText(String.valueOf(iNUA)+" - "+sharedPref.getString("usr_name",""));

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes Value as a QR code and paints it into a bitmap with one pixel per matrix cell: set
     * cells become black and the rest white. It returns null when the writer rejects the input
     * with IllegalArgumentException. The bitmap takes whatever size the writer returns for the
     * 500x500 request.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    500, 500, null);

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are stored row by row, so cell (x, y) lands at index y*width + x. For
            // example, (3, 2) in a 500-wide matrix is index 1003.
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        Color.BLACK:Color.WHITE;

            }
        }
        // ARGB_4444 uses two bytes per pixel, and pure black and pure white are kept exactly at
        // that depth.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);

        return bitmap;
    }
}
