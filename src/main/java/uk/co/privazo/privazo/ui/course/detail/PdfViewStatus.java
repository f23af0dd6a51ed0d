/*
 * Immutable value that pairs a page index with a page total and is compared and hashed by both
 * fields.
 */
package uk.co.privazo.privazo.ui.course.detail;

public final class PdfViewStatus {
    private final int index;
    private final int total;


    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }


    public PdfViewStatus(int index, int total) {
        this.index = index;
        this.total = total;
    }


    public String toString() {
        return "PdfViewStatus(index=" + index + ", total=" + total + ")";
    }

    /**
     * Index hash times 31 plus total hash; Integer.hashCode returns the int itself, so index 2 and
     * total 5 give 2*31+5 = 67.
     */
    public int hashCode() {
        int result = Integer.hashCode(index);
        result = result * 31 + Integer.hashCode(total);
        return result;
    }

    /**
     * A null or an object of another type gives false.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PdfViewStatus) {
                PdfViewStatus otherStatus = (PdfViewStatus) other;
                if (this.index == otherStatus.index && total == otherStatus.total) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
