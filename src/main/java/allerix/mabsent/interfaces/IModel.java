/*
 * Empty marker type that the model classes implement, so listeners accept any model.
 */
package allerix.mabsent.interfaces;

public interface IModel{}
