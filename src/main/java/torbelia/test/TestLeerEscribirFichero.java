/*
 * Reads text files line by line to pull quoted key values out of XML lines and to fetch, for each
 * key in a list, the first XML line that carries it. main needs three arguments and calls
 * extraerXml, which reads the key file and calls grep on the XML file for each key, writing every
 * match to the output file. Each method closes its reader, and its writer where it has one, in a
 * finally block, and rethrows any exception after printing its stack trace.
 */
package torbelia.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class TestLeerEscribirFichero {

	public static void main(String[] args) throws Exception  {
		
		if (args.length != 3) {
			System.out.println("uso: java TestLeerEscribirFichero ficheroEntradaKeys ficheroEntradaXmls ficheroSalida");
			System.exit(-1);
		}
		
		TestLeerEscribirFichero t = new TestLeerEscribirFichero();
		t.extraerXml(args[0],args[1],args[2]);

	}
	
	
	
	public void tramitar(String ficheroEntrada, String ficheroSalida) throws Exception {
		
		BufferedReader br = null;
		PrintWriter pout= null;
		long lineasTotalesProcesadas = 0;
		long lineasNoTratadas = 0;
		
		try {
			
			br = new BufferedReader(new FileReader(ficheroEntrada));			
			pout = new PrintWriter(new FileWriter(ficheroSalida));
			
			String linea = "";			
			while ((linea = br.readLine()) != null){				
				lineasTotalesProcesadas++;
				int indiceKey = linea.indexOf("key=");
				if (indiceKey != -1){
					// Takes up to 21 characters after key= and keeps the text between the first
					// two quotes; the sample key="0000000000006391" is 18 of them.
					String [] arr = linea.substring(indiceKey+4,Math.min(indiceKey+25,linea.length())).split("\"");
					// If the cut text holds no quote, split gives one element and arr[1] throws,
					// which the catch below prints and rethrows.
					pout.println(arr[1]);
				}else{
					lineasNoTratadas++;	
				}
				// Progress is printed every 10000 input lines, with the count of lines that had no
				// key=.
				if ((lineasTotalesProcesadas % 10000)==0){
					System.out.println(new Date() + ": " + lineasTotalesProcesadas + " lineasProcesadas y lineas saltadas " + lineasNoTratadas);					
				}
			}
			System.out.println(new Date() + ": " + lineasTotalesProcesadas + " lineasTotalesProcesadas y lineas saltadas " + lineasNoTratadas);
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}			
			if (pout != null) {
				pout.flush();
				pout.close();				
			}
		}
		
	}
	
	
	public void extraerXml(String ficheroEntradaKeys, String ficheroEntradaXmls, String ficheroSalida) throws Exception {
		
		BufferedReader br = null;
		PrintWriter pout= null;
		long lineasTotalesProcesadas = 0;
		long lineasNoTratadas = 0;
		
		try {
			
			br = new BufferedReader(new FileReader(ficheroEntradaKeys));			
			pout = new PrintWriter(new FileWriter(ficheroSalida));
			
			String key = "";			
			while ((key = br.readLine()) != null){				
				lineasTotalesProcesadas++;
				// The search string includes both quotes around the key, so key 12 does not match
				// key="123"; grep reopens and rescans the XML file from its start for every key.
				String linea = grep("key=\"" + key + "\"", ficheroEntradaXmls);
				if (linea != null){
					// Drops the first nine characters of the matched line; a match shorter than
					// nine characters would make substring throw.
					pout.println(linea.substring(9,linea.length()));
				}else{
					// clave no encontrada en el fichero de xmls
					lineasNoTratadas++;
				}
				if ((lineasTotalesProcesadas % 1000)==0){
					System.out.println(new Date() + ": " + lineasTotalesProcesadas + " lineasProcesadas y lineas saltadas " + lineasNoTratadas);					
				}
			}
			System.out.println(new Date() + ": " + lineasTotalesProcesadas + " lineasTotalesProcesadas y lineas saltadas " + lineasNoTratadas);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}			
			if (pout != null) {
				pout.flush();
				pout.close();				
			}
		}
		
	}
	
	
	
	/**
	 * Devuelve la primera linea del fichero que contiene la cadena, o null si no hay ninguna.
	 */
	public String grep(String cadena, String ficheroEntradaXmls) throws Exception{
		BufferedReader br = null;		
		long lineasTotalesProcesadas = 0;
		long lineasNoTratadas = 0;
		String linea = "";
		
		try {
			
			br = new BufferedReader(new FileReader(ficheroEntradaXmls));
						
			while ((linea = br.readLine()) != null){				
				lineasTotalesProcesadas++;
				int indiceKey = linea.indexOf(cadena);
				if (indiceKey != -1){
					return linea;
				}
			}
					
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) {
				br.close();
			}			
			
			
		}
		// Reached only after readLine has returned null, so linea is null here and no match yields
		// null.
		return linea;
	}

}
