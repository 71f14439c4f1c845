/*
 * A callback that receives six string values in one call: billid, payid, reference, price, name
 * and info.
 */
package ir.pelletia.kipo.presenter;

public interface Scan {
    void Datas(String billid,String payid,String reference,String price,String name,String info);
}
