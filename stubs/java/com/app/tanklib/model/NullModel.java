/* Replacement for the tanklib library: the model of a reply that carries no data. */
package com.app.tanklib.model;

import java.io.Serializable;

public class NullModel implements Serializable {
}
