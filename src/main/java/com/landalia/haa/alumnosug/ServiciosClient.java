/*
 * Wraps calls to a SOAP 1.1 web service for a student account, plus two local helpers: a network
 * check and an MD5 hex digest. Each request method first stores the operation name in the shared
 * fields. It then builds a request with the student number and, for all but the enrollment check,
 * the password and device string. It sends the request over HTTP to the configured endpoint and
 * reads back the single response value as text. Most methods return that text unchanged, the plan
 * list is parsed from JSON, and two calls reduce the reply to a Boolean; each method catches its
 * own failures and returns a fixed fallback instead of throwing.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Instances hold no connection; every request opens its own HttpTransportSE, so calls need no
 * set-up step and may come in any order.
 */
public class ServiciosClient {
	
	/**
	 * Serves both as the namespace of each request element and as the prefix of the SOAPAction, so
	 * operation NuaLogin is sent with action namespace + "NuaLogin".
	 */
	private static final String namespace = "https://www.school.example/";
	/**
	 * Resolved once when the class loads: the system property servicios.url overrides the built-in
	 * endpoint, and setting the property after that has no effect.
	 */
	private static final String url = System.getProperty("servicios.url", "https://www.school-services.example/services/Service.asmx");
	
	/**
	 * Operation name of the latest request; each request method assigns it and accion before
	 * building its SoapObject, so a value left by an earlier call is never read.
	 */
	private String metodo ="";
	private String accion =""; 
	
	/**
	 * Calls NuaLogin with the student number, password, device string and the pNuevo flag,
	 * returning the reply as text. Any exception, including a null response, leaves the initial
	 * empty string, which callers cannot tell apart from an empty reply.
	 */
	public  String RequestLogin(int pNUA, String pPass, String pSP, int pNuevo){
		metodo="NuaLogin";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
		    request.addProperty("pEsNuevo", pNuevo);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // Makes ksoap2 namespace-qualify the parameter elements in the way .NET ASMX services
	        // read them.
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        // Permits network access on the current thread under StrictMode, so the blocking call
	        // below raises no policy violation even on the main thread; the relaxed policy stays
	        // on the thread after the method returns.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        // Blocks until the HTTP exchange completes; SOAP faults and I/O errors surface here as
	        // exceptions and land in the catch below.
	        transporte.call(accion, sobre);
	        // getResponse gives the first value of the response body; if it is null, toString
	        // throws and the method keeps its initial value.
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	/**
	 * Same request shape as the login call but for GetKardexArmado, with the plan identifier
	 * pID_PU added first; the reply text is returned without parsing.
	 */
	public  String RequestKardexArmado(String pID_PU, int pNUA, String pPass, String pSP){
		metodo="GetKardexArmado";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pID_PU", pID_PU);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	
	/**
	 * Fetches the student's plans and turns the JSON array reply into PEdModel objects, one per
	 * element, in the order the server sends them.
	 */
	public  List<PEdModel> RequestPlanesByNUA(int pNUA, String pPass, String pSP){
		metodo="GetPlanesByNUA";
		accion = namespace + metodo;
		JSONArray jArr;
		List<PEdModel> list;
		try {		 
			 SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        String s = resultado.toString();
	        // The reply must be a JSON array of objects, each with string fields ID_PLAN_UNIDAD
	        // and NOMBRE_PLAN; a two-element array yields a list of size two, and [] yields an
	        // empty list.
	        jArr = new JSONArray(s);
	        list = new Vector<PEdModel>();
	        for (int i = 0; i < jArr.length(); i++) {
	            PEdModel pm = new PEdModel();
	            JSONObject obj = jArr.getJSONObject(i);
	            pm.set_ID_PLAN_UNIDAD(obj.getString("ID_PLAN_UNIDAD"));
	            pm.set_NOMBRE_PLAN(obj.getString("NOMBRE_PLAN"));
	            list.add(pm);
	          }
	    }catch (Exception ex){	
	    	// Any failure, including one bad element midway, discards the items already parsed and
	    	// returns a fresh empty list, so the result is never null.
	    	list = new Vector<PEdModel>();
	    }
		return list;
	}	
	/**
	 * Calls GetNombre_RutaFoto and returns its raw text; the format of that text is set by the
	 * service and not checked here.
	 */
	public  String RequestNombre_Foto(int pNUA, String pPass, String pSP){
		metodo="GetNombre_RutaFoto";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}	
	/**
	 * Calls GetHorario for plan pID_PU; parameters and the empty-string fallback match the kardex
	 * request.
	 */
	public  String RequestHorario(String pID_PU, int pNUA, String pPass, String pSP){
		metodo="GetHorario";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pID_PU", pID_PU);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	/**
	 * Calls GetActividades with the three account parameters and returns the reply text, or an
	 * empty string on failure.
	 */
	public  String RequestGetActividades(int pNUA, String pPass, String pSP){
		metodo="GetActividades";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	/**
	 * Calls GetAvisoMenu with the three account parameters; same text result and empty-string
	 * fallback as the other text requests.
	 */
	public  String RequestAvisoMenu(int pNUA, String pPass, String pSP){
		metodo="GetAvisoMenu";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	
	/**
	 * Calls GetRequisitosEgreso, not an operation named after this method. The plan identifier is
	 * the last argument here, unlike in the kardex and schedule calls, and it is sent under the
	 * property name pID_PLAN_UNIDAD rather than pID_PU.
	 */
	public  String RequestSemaforo(int pNUA, String pPass, String pSP, String pID_PU){
		metodo="GetRequisitosEgreso";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
		    request.addProperty("pID_PLAN_UNIDAD", pID_PU);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}	
	
	/**
	 * Calls Desvincular and returns true only when the reply text equals OK exactly; any other
	 * text, including a different case such as ok, and any exception give false.
	 */
	public  Boolean RequestDesvincular(int pNUA, String pPass, String pSP){
		metodo="Desvincular";
		accion = namespace + metodo;
		Boolean s;		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
			request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString().equals("OK");
	    }catch (Exception ex){	 
	    	s = false;
	    }
		return s;
	}	
	
	/**
	 * Calls GetAvisosByNUA and returns the reply text unparsed, or an empty string on failure.
	 */
	public  String RequestGetAvisos(int pNUA, String pPass, String pSP){
		metodo="GetAvisosByNUA";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	
	/**
	 * Calls ColoresSemaforo with the three account parameters; same text result and empty-string
	 * fallback.
	 */
	public  String RequestGetColoresSemaforo(int pNUA, String pPass, String pSP){
		metodo="ColoresSemaforo";
		accion = namespace + metodo;
		String s = "";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
		    request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}	
	
	/**
	 * Checks link state through ConnectivityManager: no active network gives false, and so does
	 * one that is not connected. It does not contact the service, so true does not mean a request
	 * will succeed.
	 */
	public  Boolean HayConexion(Context miContext ){
		ConnectivityManager connectivityManager = (ConnectivityManager) miContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo actNetInfo = connectivityManager.getActiveNetworkInfo();
    	return actNetInfo != null && actNetInfo.isConnected();
	}

	
	
	/**
	 * Returns the MD5 digest of s as 32 lowercase hex characters, or an empty string if the MD5
	 * algorithm is unavailable. s must not be null: getBytes would throw, and only
	 * NoSuchAlgorithmException is caught.
	 */
	public  String CreateMD5(String s) {	        
		    String s1 = "";
	        try {
	            MessageDigest digest = MessageDigest.getInstance("MD5");
	            // Encodes with the platform default charset, so non-ASCII input hashes as whatever
	            // bytes that charset produces.
	            digest.update(s.getBytes());
	            byte messageDigest[] = digest.digest();

	            // Create Hex String
	            StringBuilder hexString = new StringBuilder();
	            for (byte aMessageDigest : messageDigest) {
	                // Masks the signed byte to 0..255 before formatting: byte -1 becomes 255 and
	                // gives ff, and byte 10 gives a, which the loop pads to 0a so that each byte
	                // adds exactly two characters.
	                String h = Integer.toHexString(0xFF & aMessageDigest);
	                while (h.length() < 2)
	                    h = "0" + h;
	                hexString.append(h);
	            }
	            s1 = hexString.toString();

	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	        
	    
		return s1;
	}
	
	/**
	 * Sends only the student number to ValidarInscripcion; returns true only for a reply exactly
	 * equal to SI, and false for any other reply or failure.
	 */
	public  Boolean checharInscripcion(int pNUA){
		metodo="ValidarInscripcion";
		accion = namespace + metodo;
		Boolean s;		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
			request.addProperty("pNUA", pNUA);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString().equals("SI");
	    }catch (Exception ex){	 
	    	s = false;
	    }
		return s;
	}	
	
	public  String RequestClaveBeca(int pNUA, String pPass, String pSP){
		metodo="GetClaveBecaAlim";
		accion = namespace + metodo;
		// Starts at x rather than empty, so a failed call returns x, which differs from an empty
		// reply.
		String s = "x";		
		try {
			SoapObject request = new SoapObject(namespace, metodo);
			request.addProperty("pNUA", pNUA);
		    request.addProperty("pPassword", pPass);
		    request.addProperty("pSmartPhone", pSP);
	        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        sobre.dotNet = true;
	        sobre.setOutputSoapObject(request);
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
	        HttpTransportSE transporte = new HttpTransportSE(url);
	        transporte.call(accion, sobre);
	        Object resultado = sobre.getResponse();
	        s = resultado.toString();
	    }catch (Exception ex){	      
	    }
		return s;
	}
	
	
	
}
