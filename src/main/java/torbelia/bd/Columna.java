/*
 * Holds the metadata of one result column as a mutable bean with one field per property and no
 * logic beyond its accessors. The Columnas constructor fills most fields from ResultSetMetaData,
 * then adds the primary-key flag and its position, and DATA_TYPE, REMARKS and ORDINAL_POSITION
 * from a column-description result set. A single instance is kept in both the column list and
 * either the key or non-key list of Columnas, so changing it through one list shows in the other.
 */
package torbelia.bd;

/**
 * Clase que representa una columna
 *     
 */
public class Columna {
  
  private String catalogName;
  private String columnClassName;
  private int columnDisplaySize;
  private String columnLabel;
  private String columnName;
  private int columnType;
  private String columnTypeName;
  /**
   * Stored as long, but it can only be set through an int setter, so values stay within int range;
   * Columnas stores -1 when the driver throws NumberFormatException while reading the precision.
   */
  private long precision;
  private int scale;
  private String schemaName;
  private String tableName;
  private boolean autoIncrement;
  private boolean caseSensitive;
  private boolean currency;
  private boolean definitelyWritable;
  /**
   * An int code as returned by ResultSetMetaData.isNullable, not a boolean: 0 means no nulls, 1
   * nullable, 2 unknown.
   */
  private int nullable;
  private boolean readOnly;
  private boolean searchable;
  private boolean signed;
  private boolean writable;
  private boolean primaryKey;
  /**
   * The KEY_SEQ value of the column within the primary key, counted from 1; it is only set when
   * primaryKey is true, so non-key columns keep the default 0.
   */
  private int posPrimaryKey;
  private String remarks;
  /**
   * Read from the DATA_TYPE column of the column-description result set, while columnType comes
   * from ResultSetMetaData; the two are filled separately and need not match.
   */
  private int dataType;
  /**
   * Read from ORDINAL_POSITION, so it counts from 1, while Columnas keeps columns in 0-based
   * lists.
   */
  private int ordinalPosition;
  
  //setter
  public void setWritable(boolean writable){this.writable=writable;}
  public void setNullable(int nullable){this.nullable=nullable;}
  /**
   * Widens the int argument into the long precision field.
   */
  public void setPrecision(int precision){this.precision=precision;}
  public void setDefinitelyWritable(boolean definitelyWritable){this.definitelyWritable=definitelyWritable;}
  public void setReadOnly(boolean readOnly){this.readOnly=readOnly;}
  public void setColumnTypeName(String columnTypeName){this.columnTypeName=columnTypeName;}
  public void setColumnName(String columnName){this.columnName=columnName;}
  public void setScale(int scale){this.scale=scale;}
  public void setColumnDisplaySize(int columnDisplaySize){this.columnDisplaySize=columnDisplaySize;}
  public void setSigned(boolean signed){this.signed=signed;}
  public void setColumnType(int columnType){this.columnType=columnType;}
  public void setCaseSensitive(boolean caseSensitive){this.caseSensitive=caseSensitive;}
  public void setColumnClassName(String columnClassName){this.columnClassName=columnClassName;}
  public void setSearchable(boolean searchable){this.searchable=searchable;}
  public void setCatalogName(String catalogName){this.catalogName=catalogName;}
  public void setColumnLabel(String columnLabel){this.columnLabel=columnLabel;}
  public void setSchemaName(String schemaName){this.schemaName=schemaName;}
  public void setTableName(String tableName){this.tableName=tableName;}
  public void setCurrency(boolean currency){this.currency=currency;}
  public void setAutoIncrement(boolean autoIncrement){this.autoIncrement=autoIncrement;}
  public void setPrimaryKey(boolean primaryKey){this.primaryKey=primaryKey;}
  public void setPosPrimaryKey(int posPrimaryKey){this.posPrimaryKey=posPrimaryKey;}
  public void setRemarks(String remarks){this.remarks=remarks;}
  public void setDataType(int dataType){this.dataType=dataType;}
  public void setOrdinalPosition(int ordinalPosition){this.ordinalPosition=ordinalPosition;}
  
  
  //getter
  public boolean isWritable(){return writable;}
  public boolean isSigned(){return signed;}
  public boolean isSearchable(){return searchable;}
  public boolean isReadOnly(){return readOnly;}
  public boolean isDefinitelyWritable(){return definitelyWritable;}
  public boolean isCurrency(){return currency;}
  public boolean isCaseSensitive(){return caseSensitive;}
  public boolean isAutoIncrement(){return autoIncrement;}
  public String getTableName(){return tableName;}
  public String getSchemaName(){return schemaName;}
  public int getScale(){return scale;}
  public long getPrecision(){return precision;}
  public String getColumnTypeName(){return columnTypeName;}
  public int getColumnType(){return columnType;}
  public String getColumnName(){return columnName;}
  public String getColumnLabel(){return columnLabel;}
  public int getColumnDisplaySize(){return columnDisplaySize;}
  public String getColumnClassName(){return columnClassName;}
  public String getCatalogName(){return catalogName;}
  public boolean isPrimaryKey() {return primaryKey;}
  public int getPosPrimaryKey() {return posPrimaryKey;}
  public String getRemarks() {return remarks;}
  public int getDataType() {return dataType;}
  public int getOrdinalPosition() {return ordinalPosition;}
  /**
   * Returns the int nullability code, not a boolean, despite the boolean-style accessor name.
   */
  public int isNullable() {return nullable;}
  
    /**
     * Builds one line of name [value] pairs separated by commas, in field declaration order; null
     * strings print as null and unset numbers as 0, for example catalogName [null],columnClassName
     * [java.lang.String],...
     */
    public String toString(){
      StringBuffer res=new StringBuffer();
      res.append("catalogName [" + catalogName + "]");
      res.append(",columnClassName [" + columnClassName + "]");
      res.append(",columnDisplaySize [" + columnDisplaySize + "]");
      res.append(",columnLabel [" + columnLabel + "]");
      res.append(",columnName [" + columnName + "]");
      res.append(",columnType [" + columnType + "]");
      res.append(",columnTypeName [" + columnTypeName + "]");
      res.append(",precision [" + precision + "]");
      res.append(",scale [" + scale + "]");
      res.append(",schemaName [" + schemaName + "]");
      res.append(",tableName [" + tableName + "]");
      res.append(",autoIncrement [" + autoIncrement + "]");
      res.append(",caseSensitive [" + caseSensitive + "]");
      res.append(",currency [" + currency + "]");
      res.append(",definitelyWritable [" + definitelyWritable + "]");
      res.append(",nullable [" + nullable + "]");
      res.append(",readOnly [" + readOnly + "]");
      res.append(",searchable [" + searchable + "]");
      res.append(",signed [" + signed + "]");
      res.append(",writable [" + writable + "]");
      res.append(",primaryKey [" + primaryKey + "]");
      res.append(",posPrimaryKey [" + posPrimaryKey + "]");
      res.append(",remarks [" + remarks + "]");
      res.append(",dataType [" + dataType + "]");
      res.append(",ordinalPosition [" + ordinalPosition + "]");
      return res.toString();
    }

}
