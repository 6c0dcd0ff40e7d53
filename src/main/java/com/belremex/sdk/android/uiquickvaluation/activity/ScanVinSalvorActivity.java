package com.belremex.sdk.android.uiquickvaluation.activity;

/**
 * The VIN step of an inspection: the inspector scans the VIN barcode or QR code, or types it; the
 * VIN is decoded, saved for the inspection and the matching vehicles are offered in
 * SelectVehicleSalvorActivity (all done by VinEnterSalvorActivity).
 */
public class ScanVinSalvorActivity extends VinEnterSalvorActivity {
}
