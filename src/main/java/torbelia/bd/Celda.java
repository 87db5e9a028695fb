package torbelia.bd;

/**
 *
 * Clase que representa cada una de las celdas de una fila de una tabla
 */
public class Celda
{
    /**
     * valor de la celda
     */
    private Object valor;
    /**
     * nombre de la celda
     */
    private String nombre;
    /**
     * true si la celda ha cambiado
     */
    private boolean update;
    /**
     * true si es primary key
     */
    private boolean pk = false;

    /**
     * Constructor con nombre
     * 
     * @param nombre el nombre de la celda
     */
    public Celda (String nombre)
    {
        this.nombre = nombre;
    }

    /**
     * Constructor con nombre y valor
     * 
     * @param nombre el nombre de la celda
     * @param valor el valor de la celda
     */
    public Celda (String nombre, Object valor)
    {
        this.nombre = nombre;
        this.valor = valor;
    }

    /**
     * Constructor con nombre, valor y si es primary key; marca la celda como actualizada
     * 
     * @param nombre el nombre de la celda
     * @param valor el valor de la celda
     * @param pk si es primary key
     */
    public Celda (String nombre, Object valor, boolean pk)
    {
        this.nombre = nombre;
        this.valor = valor;
        this.pk = pk;
        // Every constructor that takes pk marks the cell as changed, even when no value is given.
        this.update = true;
    }
    
    
    /**
     * Constructor con nombre y si es primary key; marca la celda como actualizada
     * 
     * @param nombre el nombre de la celda
     * @param pk si es primary key
     */
    public Celda (String nombre, boolean pk)
    {
        this.nombre = nombre;
        this.pk = pk;
        // The value stays null here, but the cell still counts as changed.
        this.update = true;
    }

    /**
     * setea si es primary key
     * 
     * @param pk setear si tiene primary key
     */
    public void setPk (boolean pk)
    {
        this.pk = pk;
    }

    /**
     * si tiene primary key
     * 
     * @return true si es primary key
     */
    public boolean isPk ()
    {
        return pk;
    }

    /**
     * setea lo del update
     * 
     * @param update si la celda ha cambiado
     */
    public void setUpdate (boolean update)
    {
        this.update = update;
    }

    /**
     * retorna el update
     * 
     * @return update retornar el update
     */
    public boolean getUpdate ()
    {
        return update;
    }

    /**
     * setea a valor
     * 
     * @param valor el valor a setear
     */
    public void setValor (Object valor)
    {
        this.valor = valor;
        // Any assignment marks the cell as changed, even when the new value equals the old one.
        this.update = true;
    }

    /**
     * retorna valor de celda
     * 
     * @return el valor de la celda
     */
    public Object getValor ()
    {
        return valor;
    }

    /**
     * setea nombre de celda
     * 
     * @param nombre el nombre a setear
     */
    public void setNombre (String nombre)
    {
        this.nombre = nombre;
        // Renaming also marks the cell as changed.
        this.update = true;
    }

    /**
     * retorna el nombre de la celda
     * 
     * @return el nombre de la celda
     */
    public String getNombre ()
    {
        return nombre;
    }
    
    /**
     * Retorna la celda en formato texto
     * 
     * @return la cadena
     */
    public String toString() {
    	// The format is {nombre,valor,pk,update}; a null name or value is written as "null".
    	return "{" + nombre + "," + valor + "," + pk + "," + update + "}";
	}

	/**
	 * Retorna una copia total de la celda
	 * 
	 * @return una celda igual a la celda original
	 */
	public Celda copy() {
		// The three-argument constructor sets update to true, so the original flag has to be
		// restored afterwards. valor is shared, not copied, so the copy is only as deep as the
		// value object.
		Celda c = new Celda(nombre, valor, pk);
		c.setUpdate(update);
		return(c);
	}
}
