/*
 * Stateless model with no fields, usable wherever an IModel is required.
 */
package allerix.mabsent.models;

import allerix.mabsent.interfaces.IModel;

public class TempModel implements IModel {
}
