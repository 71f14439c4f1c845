/*
 * Subclasses the barcode scanner's capture activity, adding no behaviour of its own.
 */
package ir.pelletia.kipo.view.widgets;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
