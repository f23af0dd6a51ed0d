/*
 * An empty marker type: it declares no methods, so implementing it requires nothing.
 */
package uk.co.privazo.privazo.di;

public interface Injectable {
}
