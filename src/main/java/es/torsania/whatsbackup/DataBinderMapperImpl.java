/*
 * Supplies, through a(), a new list holding one mapper, the data-binding library's base-adapters
 * DataBinderMapperImpl, built afresh on every call.
 */
package es.torsania.whatsbackup;

import android.util.SparseIntArray;

import c.k.a;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a {
  static {
    SparseIntArray sparseIntArray = new SparseIntArray(0);
  }
  
  @Override
  public List<a> a() {
    ArrayList<a> arrayList = new ArrayList(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }
}
