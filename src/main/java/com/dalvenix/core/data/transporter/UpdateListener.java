/*
 * Callbacks for the outcome of a write: success, a DataException, or cancellation.
 */
package com.dalvenix.core.data.transporter;

import com.dalvenix.core.data.exception.DataException;

public interface UpdateListener {
    void onUpdateSucceed();

    void onUpdateError(DataException error);

    void onUpdateCancelled();
}
