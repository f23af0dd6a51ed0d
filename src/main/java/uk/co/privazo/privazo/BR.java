package uk.co.privazo.privazo;

/**
 * Ids of the bindable variables, as notifyPropertyChanged and setVariable use them.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int paymentViewModel = 2;

  public static final int subscriptionViewModel = 3;

  public static final int viewModel = 4;
}
