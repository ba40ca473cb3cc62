-- Stands in for the company backend's data (config server + operations server of the Preventa app).
-- StandInServer runs this script once on an empty data folder. Tables named like the app's tables
-- (producto, lista_precios, ...) and the views cliente, cartera, cupon, historico_ventas, cumplimiento,
-- encuesta_cliente, HISTORICO_PEDIDO(_PRODUCTO) are copied, column by column, into the day / history databases it
-- serves; rows with a srv_zona go only to that zone. Tables named srv_* are the server's own.
-- Statements are split at semicolons, so no literal holds one.

-- ---------------------------------------------------------------------------------- config server
CREATE TABLE srv_empresa (
  id TEXT PRIMARY KEY, clave TEXT NOT NULL, nombre TEXT, pwd_acceso TEXT, correo TEXT, correo_soporte TEXT,
  usuario_envios TEXT, clave_envios TEXT, pais TEXT,
  servidor1 TEXT, servidor2 TEXT, servidor3 TEXT, servidor_prin TEXT  -- {ops} / {config} = this server
);
INSERT INTO srv_empresa VALUES ('7001', 'prev2026', 'Distribuciones Andinas S.A.S.', 'acceso77',
  'pedidos@andinas.example', 'soporte@andinas.example', 'envios@andinas.example', 'envios2026', '0',
  '{ops}', '{ops}', '{ops}', '{config}');

CREATE TABLE srv_version (tipo TEXT PRIMARY KEY, ult_version_app TEXT, oblig_actualizar TEXT,
  cantidad_digitos_salto TEXT, modulo_cumplimiento TEXT, alfanumerico TEXT);
INSERT INTO srv_version VALUES ('preventa', '1.01', '0', '4', '1', '0');

CREATE TABLE srv_cupon (codigo TEXT PRIMARY KEY, clave TEXT, cliente TEXT, producto TEXT, valor REAL, cantidad INTEGER,
  redimido INTEGER DEFAULT 0, fecha_redencion TEXT, zona_redencion TEXT);

-- ------------------------------------------------------------------------------ zones / users
CREATE TABLE srv_usuario (
  zona TEXT PRIMARY KEY, empresa_id TEXT, clave TEXT, nombre TEXT, correo TEXT,
  bloquea_id_disp_dif INTEGER DEFAULT 0, dispositivo_id TEXT DEFAULT '', version_asignada TEXT,
  consecutivo_ped INTEGER DEFAULT 1, consecutivo_facturacion INTEGER DEFAULT 1, consecutivo_cl_nuevo INTEGER DEFAULT 0,
  max_dias_posf INTEGER DEFAULT 3, valor_min_pedido REAL DEFAULT 20000,
  dcto TEXT DEFAULT '1', dcto_libre TEXT DEFAULT '0', mdf_valor TEXT DEFAULT '0',
  busca_cliente_remoto INTEGER DEFAULT 1, alerta_sale_ruta INTEGER DEFAULT 0,
  presupuesto_venta TEXT, presupuesto_core TEXT, catalogo TEXT DEFAULT '',
  presupuesto_devoluciones TEXT DEFAULT '0', cumplimiento_devoluciones TEXT DEFAULT '0', multiplicador_proyeccion TEXT DEFAULT '1',
  imprimir TEXT DEFAULT '1', autoventa TEXT DEFAULT '0', carga_inventario TEXT DEFAULT '0', motivo_pedido TEXT DEFAULT '1',
  bodega TEXT DEFAULT '0', nombre_encuesta TEXT DEFAULT 'ENCUESTA DE EXHIBICION', mensaje_inicial TEXT DEFAULT '',
  -- the Bluetooth printer (12 hex digits, '' = none) and how invoices are printed on it
  bluetooth_impresora TEXT DEFAULT '', num_caracteres TEXT DEFAULT '48', encabezado TEXT DEFAULT '', pie_pagina TEXT DEFAULT '',
  producto_truncado TEXT DEFAULT '0', ver_codigo_prod TEXT DEFAULT '1', nombre_doc TEXT DEFAULT 'FACTURA', vehiculo TEXT DEFAULT '',
  vendedor TEXT DEFAULT '',
  fecha_inicio TEXT, regid TEXT, token TEXT
);
INSERT INTO srv_usuario (zona, empresa_id, clave, nombre, correo, bloquea_id_disp_dif, dispositivo_id, consecutivo_ped, consecutivo_facturacion, presupuesto_venta, presupuesto_core)
VALUES ('Z01', '7001', '1234', 'GOMEZ, CARLOS', 'z01@andinas.example', 0, '', 1001, 5001, '45000000', '12000000'),
       ('Z02', '7001', '1234', 'RUIZ, MARTA', 'z02@andinas.example', 0, '', 2001, 6001, '38000000', '9000000'),
       ('Z09', '7001', '9999', 'LOPEZ, ANDRES', 'z09@andinas.example', 1, '000000000000', 9001, 9501, '30000000', '8000000');
-- Z02 sells from the van (autoventa): it numbers its invoices and prints them on its Bluetooth printer
UPDATE srv_usuario SET autoventa = '1', bluetooth_impresora = '001122AABBCC', encabezado = 'DISTRIBUCIONES ANDINAS S.A.S.',
  pie_pagina = 'GRACIAS POR SU COMPRA', nombre_doc = 'FACTURA DE VENTA', vehiculo = 'FURGON 12', vendedor = 'MARTA RUIZ' WHERE zona = 'Z02';

-- ------------------------------------------------------------------------------ catalogues
CREATE TABLE proveedor (codigo TEXT PRIMARY KEY, nombre TEXT, presupueto_asignado TEXT, presupuesto_venta TEXT,
  presupuesto_cambio TEXT, local_venta TEXT, local_cambio TEXT, local_porcentaje TEXT);
INSERT INTO proveedor VALUES ('P01','LACTEOS DEL VALLE','9000000','0','0','0','0','0'),
  ('P02','GALLETAS LA ABUELA','7000000','0','0','0','0','0'),('P03','BEBIDAS CRISTAL','8500000','0','0','0','0','0'),
  ('P04','ASEO HOGAR TOTAL','6000000','0','0','0','0','0'),('P05','GRANOS EL CAMPO','7500000','0','0','0','0','0'),
  ('P06','CONFITES DULCERIA','4000000','0','0','0','0','0'),('P07','ENLATADOS MAR AZUL','3500000','0','0','0','0','0'),
  ('P08','CUIDADO PERSONAL SUAVE','5000000','0','0','0','0','0');
CREATE TABLE categorias (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO categorias VALUES ('C1','ALIMENTOS'),('C2','BEBIDAS'),('C3','ASEO'),('C4','CUIDADO PERSONAL');
CREATE TABLE familia (codigo TEXT PRIMARY KEY, nombre TEXT, categoria TEXT);
INSERT INTO familia VALUES ('F01','LACTEOS','C1'),('F02','GALLETERIA','C1'),('F03','GASEOSAS','C2'),('F04','JUGOS','C2'),
  ('F05','DETERGENTES','C3'),('F06','GRANOS','C1'),('F07','CONFITERIA','C1'),('F08','ENLATADOS','C1'),('F09','HIGIENE','C4');
CREATE TABLE grupo_producto (codigo TEXT PRIMARY KEY, nombre TEXT, familia_codigo TEXT);
INSERT INTO grupo_producto VALUES ('G01','LECHES','F01'),('G02','YOGURES','F01'),('G03','GALLETAS DULCES','F02'),
  ('G04','GASEOSAS 400ML','F03'),('G05','JUGOS CAJA','F04'),('G06','DETERGENTE POLVO','F05'),('G07','ARROZ','F06'),
  ('G08','CHOCOLATINAS','F07'),('G09','ATUN','F08'),('G10','JABONES','F09');
CREATE TABLE agrupacion (codigo TEXT PRIMARY KEY, nombre TEXT, orden TEXT);
INSERT INTO agrupacion VALUES ('A1','TIENDA BARRIO','1'),('A2','MINIMERCADO','2'),('A3','SUPERMERCADO','3'),('A4','DROGUERIA','4');
CREATE TABLE bodega (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO bodega VALUES ('B1','BODEGA PRINCIPAL'),('B2','BODEGA NORTE');
CREATE TABLE tipo_pedido (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO tipo_pedido VALUES ('1','PEDIDO'),('2','CERRADO'),('3','NO TIENE DINERO'),('4','TIENE INVENTARIO'),
  ('5','NO ESTABA EL ENCARGADO'),('6','PEDIDO ANULADO');
CREATE TABLE motivo_pedido (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO motivo_pedido VALUES ('1','VENTA NORMAL'),('2','PROMOCION'),('3','REPOSICION');
CREATE TABLE concepto_cambio (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO concepto_cambio VALUES ('1','VENCIDO'),('2','AVERIADO'),('3','MAL EMPACADO');
CREATE TABLE motivo_kardex (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO motivo_kardex VALUES ('1','CARGUE'),('2','VENTA'),('3','DEVOLUCION');
CREATE TABLE estado_civil (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO estado_civil VALUES ('1','SOLTERO'),('2','CASADO'),('3','UNION LIBRE'),('4','VIUDO'),('5','DIVORCIADO');
CREATE TABLE ciudad (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO ciudad VALUES ('05001','MEDELLIN'),('05088','BELLO'),('05360','ITAGUI'),('05266','ENVIGADO');
CREATE TABLE sector_dane (codigo TEXT PRIMARY KEY, nombre TEXT);
INSERT INTO sector_dane VALUES ('0101','CENTRO'),('0102','LAURELES'),('0103','BELEN'),('0104','ROBLEDO'),('0105','ARANJUEZ');
CREATE TABLE tipologia (codigo TEXT PRIMARY KEY, nombre TEXT, orden TEXT);
INSERT INTO tipologia VALUES ('T1','TIENDA','1'),('T2','MINIMERCADO','2'),('T3','PANADERIA','3'),('T4','DROGUERIA','4'),('T5','LICORERA','5');
CREATE TABLE TIPO_DOCUMENTO (codigo TEXT PRIMARY KEY, nombre TEXT, tipo TEXT);
INSERT INTO TIPO_DOCUMENTO VALUES ('CC','CEDULA DE CIUDADANIA','1'),('NIT','NIT','2'),('CE','CEDULA DE EXTRANJERIA','3');
CREATE TABLE convencion (convencion TEXT, direccion TEXT);
INSERT INTO convencion VALUES ('CL','CALLE'),('CR','CARRERA'),('DG','DIAGONAL'),('TV','TRANSVERSAL'),('AV','AVENIDA');
CREATE TABLE soporte (nombre TEXT, celular TEXT, mail TEXT, ciudad TEXT, cargo TEXT);
INSERT INTO soporte VALUES ('PAULA MEJIA','3001234567','soporte@andinas.example','MEDELLIN','SOPORTE'),
  ('JORGE TORO','3017654321','jtoro@andinas.example','MEDELLIN','SUPERVISOR');
CREATE TABLE encuesta_pregunta (encuesta_codigo TEXT, pregunta_codigo TEXT, tipo_respuesta TEXT, texto TEXT, opcion TEXT);
INSERT INTO encuesta_pregunta VALUES ('E1','1','1','¿El cliente exhibe nuestros productos?','SI,NO'),
  ('E1','2','1','¿Tiene nevera de la marca?','SI,NO'),('E1','3','1','Nivel de surtido','ALTO,MEDIO,BAJO');

-- name pieces for the generated rows
CREATE TABLE srv_pieza (tipo TEXT, i INTEGER, valor TEXT);
INSERT INTO srv_pieza VALUES ('n',0,'JUAN'),('n',1,'MARIA'),('n',2,'LUIS'),('n',3,'ANA'),('n',4,'PEDRO'),('n',5,'LUZ'),
  ('n',6,'JORGE'),('n',7,'GLORIA'),('n',8,'DIEGO'),('n',9,'SANDRA'),('n',10,'JAIME'),('n',11,'CLAUDIA'),
  ('a',0,'GARCIA'),('a',1,'RESTREPO'),('a',2,'OSORIO'),('a',3,'CARDONA'),('a',4,'ZAPATA'),('a',5,'MONTOYA'),
  ('a',6,'VELEZ'),('a',7,'HENAO'),('a',8,'ARANGO'),('a',9,'RIOS'),('a',10,'MESA'),
  ('g',0,'TIENDA'),('g',1,'MINIMERCADO'),('g',2,'PANADERIA'),('g',3,'DROGUERIA'),('g',4,'AUTOSERVICIO'),
  ('s',0,'LA ESQUINA'),('s',1,'EL PROGRESO'),('s',2,'SAN JOSE'),('s',3,'LA ECONOMIA'),('s',4,'DONDE MARTHA'),
  ('s',5,'EL VECINO'),('s',6,'LA 30'),('s',7,'LOS ANGELES'),('s',8,'SURTIR'),('s',9,'EL PARAISO'),
  ('p',0,'LECHE ENTERA'),('p',1,'YOGUR FRESA'),('p',2,'GALLETA VAINILLA'),('p',3,'GASEOSA COLA'),('p',4,'JUGO NARANJA'),
  ('p',5,'DETERGENTE LIMON'),('p',6,'ARROZ BLANCO'),('p',7,'CHOCOLATINA LECHE'),('p',8,'ATUN EN ACEITE'),('p',9,'JABON AVENA'),
  ('m',0,'X 200 ML'),('m',1,'X 400 ML'),('m',2,'X 1 LT'),('m',3,'X 500 GR'),('m',4,'X 1 KG'),('m',5,'PAQ X 6'),('m',6,'PAQ X 12'),('m',7,'X 250 GR');

CREATE TABLE srv_seq (i INTEGER PRIMARY KEY);
INSERT INTO srv_seq (i) WITH RECURSIVE s(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM s WHERE i < 400) SELECT i FROM s;

-- 400 products, 8 suppliers; product p belongs to line (p % 10) and supplier by line; every 17th is promoted, every 19th is in the mix;
-- lines 0, 3 and 6 (milk, cola, rice) are the core portfolio
CREATE TABLE producto (codigo TEXT PRIMARY KEY, nombre TEXT, valor_unitario REAL, iva REAL, proveedor TEXT, inventario INTEGER,
  codigo_barras TEXT, promocionar TEXT, mix TEXT, familia_mix TEXT, acumulado_cantidad TEXT, acumulado_cambio TEXT,
  acumulado_venta TEXT, acumulado_numerica TEXT, acumulado_porcentaje_cambio TEXT, valor_minimo REAL, valor_maximo REAL,
  descuento_sugerido REAL, solicitar_codigo TEXT, faltante TEXT, familia TEXT, grupo TEXT, core TEXT);
INSERT INTO producto
SELECT printf('%05d', 10000 + i),
  (SELECT valor FROM srv_pieza WHERE tipo = 'p' AND srv_pieza.i = s.i % 10) || ' ' ||
  (SELECT valor FROM srv_pieza WHERE tipo = 'm' AND srv_pieza.i = (s.i / 10) % 8) || ' REF ' || (s.i / 80 + 1),
  round((CASE i % 10 WHEN 0 THEN 3500 WHEN 1 THEN 2200 WHEN 2 THEN 1800 WHEN 3 THEN 2500 WHEN 4 THEN 2100
    WHEN 5 THEN 9500 WHEN 6 THEN 4200 WHEN 7 THEN 1500 WHEN 8 THEN 6800 ELSE 3900 END) * (1 + ((i / 10) % 8) * 0.35), -1),
  CASE WHEN i % 10 IN (0, 6) THEN 0 WHEN i % 10 = 5 THEN 19 ELSE 5 END,
  CASE i % 10 WHEN 0 THEN 'P01' WHEN 1 THEN 'P01' WHEN 2 THEN 'P02' WHEN 3 THEN 'P03' WHEN 4 THEN 'P03'
    WHEN 5 THEN 'P04' WHEN 6 THEN 'P05' WHEN 7 THEN 'P06' WHEN 8 THEN 'P07' ELSE 'P08' END,
  CASE WHEN i % 23 = 0 THEN 0 ELSE 20 + (i * 13) % 180 END,
  printf('77%011d', 1000000 + i * 7919),
  CASE WHEN i % 17 = 0 THEN '1' ELSE '0' END, CASE WHEN i % 19 = 0 THEN '1' ELSE '0' END,
  CASE WHEN i % 19 = 0 THEN 'MX' || (i % 3 + 1) ELSE '' END, '0', '0', '0', '0', '0',
  0, 0, 0, '0',
  CASE WHEN i % 23 = 0 THEN '1' ELSE '0' END,
  CASE i % 10 WHEN 0 THEN 'F01' WHEN 1 THEN 'F01' WHEN 2 THEN 'F02' WHEN 3 THEN 'F03' WHEN 4 THEN 'F04'
    WHEN 5 THEN 'F05' WHEN 6 THEN 'F06' WHEN 7 THEN 'F07' WHEN 8 THEN 'F08' ELSE 'F09' END,
  printf('G%02d', i % 10 + 1), CASE WHEN i % 10 IN (0, 3, 6) THEN '1' ELSE '0' END
FROM srv_seq s;
UPDATE producto SET valor_minimo = round(valor_unitario * 0.9, -1), valor_maximo = round(valor_unitario * 1.2, -1);

CREATE TABLE lista_precios (codigo TEXT, nombre TEXT, codigo_producto TEXT, valor_unitario REAL, valor_minimo REAL, valor_maximo REAL);
INSERT INTO lista_precios SELECT 'L1', 'LISTA GENERAL', codigo, valor_unitario, valor_minimo, valor_maximo FROM producto;
INSERT INTO lista_precios SELECT 'L2', 'LISTA MAYORISTA', codigo, round(valor_unitario * 0.95), valor_minimo, valor_maximo FROM producto;
INSERT INTO lista_precios SELECT 'L3', 'LISTA SUPERMERCADOS', codigo, round(valor_unitario * 0.92), valor_minimo, valor_maximo FROM producto;

CREATE TABLE nif_producto (codigo_producto TEXT, codigo_nif TEXT, numero_orden TEXT, bodega TEXT, estado TEXT);

-- ------------------------------------------------------------------------------ clients
-- One row per client; the view cliente below expands it into the app's rows (one per visit day
-- 1..7, Monday = 1, plus day 8 with every client). Vectors hold 7 space-separated values.
CREATE TABLE srv_cliente (
  id TEXT PRIMARY KEY, name TEXT, nit TEXT, razon_social TEXT, direccion TEXT, telefono TEXT, barrio TEXT, ciudad TEXT,
  tipologia TEXT, nivel_socio_economico TEXT, cartera TEXT, estado TEXT DEFAULT '0', tipo_cliente TEXT, tipo_documento TEXT,
  numero_documento TEXT, digito_verificacion TEXT, primer_nombre TEXT, segundo_nombre TEXT, primer_apellido TEXT,
  segundo_apellido TEXT, contacto_nombre TEXT, contacto_apellido TEXT, negocio TEXT, pais TEXT, grupo TEXT, dane TEXT,
  fecha_ingreso TEXT, latitud TEXT, longitud TEXT, microsegmentacion TEXT, encuesta TEXT,
  dias_visita_vector TEXT, orden_visita_vector TEXT, dias_entrega_vector TEXT, orden_entrega_vector TEXT,
  fecha_nacimiento TEXT, fecha_aniversario TEXT, estado_civil TEXT, conyuge_nombre TEXT, conyuge_fecha_nacimiento TEXT,
  cantidad_ordenes_hoy TEXT DEFAULT '0', motivo_no_compra TEXT DEFAULT '', codigo_barras TEXT, modificacion_ingreso TEXT,
  valor_cartera TEXT DEFAULT '0', enviar_localizacion TEXT DEFAULT '0', enviar_crm TEXT DEFAULT '0', correo TEXT,
  lista_precios TEXT, actividad_economica TEXT,
  orden INTEGER, srv_zona TEXT, srv_creado TEXT, srv_observacion TEXT
);
-- 150 clients per zone; client k visits on day (k % 7) + 1 and, when k is even, also on day ((k + 3) % 7) + 1;
-- delivery is the next day
INSERT INTO srv_cliente (id, name, nit, razon_social, direccion, telefono, barrio, ciudad, tipologia, nivel_socio_economico,
  cartera, tipo_cliente, tipo_documento, numero_documento, digito_verificacion, primer_nombre, segundo_nombre, primer_apellido,
  segundo_apellido, contacto_nombre, contacto_apellido, negocio, pais, grupo, dane, fecha_ingreso, latitud, longitud,
  microsegmentacion, encuesta, dias_visita_vector, orden_visita_vector, dias_entrega_vector, orden_entrega_vector,
  fecha_nacimiento, fecha_aniversario, estado_civil, conyuge_nombre, conyuge_fecha_nacimiento, codigo_barras, correo,
  lista_precios, actividad_economica, orden, srv_zona, srv_creado)
SELECT cod, neg, doc, neg, dir, tel, bar, '05001', 'T' || (k % 5 + 1), '' || (k % 6 + 1),
  CASE WHEN k % 9 = 0 THEN '1' ELSE '0' END, '2', 'CC', doc, '', nom1, '', ape1, ape2, nom1, ape1, neg, '0', 'A' || (k % 4 + 1),
  '0' || (101 + k % 5), date('2020-01-15', '+' || (k * 11) || ' days'),
  printf('%.6f', 6.2442 + (k % 30) * 0.0011 + z * 0.01), printf('%.6f', -75.5812 + (k / 30) * 0.0013 - z * 0.01),
  CASE k % 3 WHEN 0 THEN 'ORO' WHEN 1 THEN 'PLATA' ELSE 'BRONCE' END, CASE WHEN k % 4 = 0 THEN 'E1' ELSE '0' END,
  v1 || ' ' || v2 || ' ' || v3 || ' ' || v4 || ' ' || v5 || ' ' || v6 || ' ' || v7,
  (v1 * k) || ' ' || (v2 * k) || ' ' || (v3 * k) || ' ' || (v4 * k) || ' ' || (v5 * k) || ' ' || (v6 * k) || ' ' || (v7 * k),
  v7 || ' ' || v1 || ' ' || v2 || ' ' || v3 || ' ' || v4 || ' ' || v5 || ' ' || v6,
  (v7 * k) || ' ' || (v1 * k) || ' ' || (v2 * k) || ' ' || (v3 * k) || ' ' || (v4 * k) || ' ' || (v5 * k) || ' ' || (v6 * k),
  date('1970-03-01', '+' || (k * 97) || ' days'), date('2000-06-01', '+' || (k * 53) || ' days'), '' || (k % 5 + 1),
  CASE WHEN k % 5 = 1 THEN 'ROSA ' || ape2 ELSE '' END, CASE WHEN k % 5 = 1 THEN '1975-05-10' ELSE '' END,
  printf('29%010d', z * 100000 + k), lower(nom1) || '.' || lower(ape1) || k || '@correo.example',
  'L' || (k % 3 + 1), 'COMERCIO AL POR MENOR', k, zona, '2020-01-01'
FROM (
  SELECT u.zona AS zona, u.rowid AS z, s.i AS k,
    printf('%d%04d', u.rowid, s.i) AS cod,
    printf('%d', 70000000 + u.rowid * 1000000 + s.i * 137) AS doc,
    (SELECT valor FROM srv_pieza WHERE tipo = 'g' AND i = s.i % 5) || ' ' || (SELECT valor FROM srv_pieza WHERE tipo = 's' AND i = (s.i / 5) % 10) AS neg,
    (SELECT valor FROM srv_pieza WHERE tipo = 'n' AND i = s.i % 12) AS nom1,
    (SELECT valor FROM srv_pieza WHERE tipo = 'a' AND i = s.i % 11) AS ape1,
    (SELECT valor FROM srv_pieza WHERE tipo = 'a' AND i = (s.i / 11) % 11) AS ape2,
    CASE s.i % 5 WHEN 0 THEN 'CL ' WHEN 1 THEN 'CR ' WHEN 2 THEN 'DG ' WHEN 3 THEN 'TV ' ELSE 'AV ' END || (s.i % 80 + 1) || ' # ' || (s.i % 50 + 10) || '-' || (s.i % 90 + 5) AS dir,
    printf('604%07d', 2000000 + s.i * 31) AS tel,
    (SELECT nombre FROM sector_dane WHERE codigo = '0' || (101 + s.i % 5)) AS bar,
    CASE WHEN s.i % 7 = 0 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 0) THEN 1 ELSE 0 END AS v1,
    CASE WHEN s.i % 7 = 1 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 1) THEN 1 ELSE 0 END AS v2,
    CASE WHEN s.i % 7 = 2 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 2) THEN 1 ELSE 0 END AS v3,
    CASE WHEN s.i % 7 = 3 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 3) THEN 1 ELSE 0 END AS v4,
    CASE WHEN s.i % 7 = 4 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 4) THEN 1 ELSE 0 END AS v5,
    CASE WHEN s.i % 7 = 5 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 5) THEN 1 ELSE 0 END AS v6,
    CASE WHEN s.i % 7 = 6 OR (s.i % 2 = 0 AND (s.i + 3) % 7 = 6) THEN 1 ELSE 0 END AS v7
  FROM srv_usuario u JOIN srv_seq s ON s.i <= 150
);

CREATE TABLE srv_dia (d INTEGER PRIMARY KEY);
INSERT INTO srv_dia VALUES (1),(2),(3),(4),(5),(6),(7),(8);

CREATE VIEW cliente AS
SELECT c.*, '' || d.d AS dia_visita, '' || c.orden AS orden_visita
FROM srv_cliente c JOIN srv_dia d ON d.d = 8 OR substr(replace(c.dias_visita_vector, ' ', ''), d.d, 1) = '1';

CREATE TABLE hijo_cliente (codigo_cliente TEXT, nombre TEXT, fecha_nacimiento TEXT);
INSERT INTO hijo_cliente SELECT id, 'CAMILA ' || primer_apellido, '2010-02-14' FROM srv_cliente WHERE orden % 5 = 1;
CREATE TABLE activo (codigo_cliente TEXT, tipo TEXT, placa TEXT, marca TEXT, serie TEXT, codigo TEXT, nombre TEXT);
INSERT INTO activo SELECT id, 'NEVERA', 'PL-' || id, 'FRIOMAX', 'S' || id, 'AC' || id, 'NEVERA EXHIBIDORA' FROM srv_cliente WHERE orden % 6 = 0;

CREATE TABLE srv_cartera (cliente_id TEXT, factura TEXT, valor REAL, fecha TEXT, fechav TEXT);
INSERT INTO srv_cartera SELECT id, 'FV-' || id, 35000 + orden * 1250, date('now', 'localtime', '-' || (orden % 20 + 5) || ' days'),
  date('now', 'localtime', '+' || (orden % 15) || ' days') FROM srv_cliente WHERE cartera = '1';
CREATE VIEW cartera AS SELECT k.*, c.srv_zona FROM srv_cartera k JOIN srv_cliente c ON c.id = k.cliente_id;

-- suggested order: 12 products per client
CREATE TABLE sugerido (producto_codigo TEXT, producto_nombre TEXT, cliente_codigo TEXT, cantidad_sugerida TEXT,
  orden_sugerido TEXT, codigo_interno TEXT, color_microsegmentacion TEXT, unidades_presupuestadas TEXT,
  unidades_vendidas TEXT, visitas_mes TEXT, visitas_pendientes_mes TEXT, srv_zona TEXT);
INSERT INTO sugerido SELECT p.codigo, p.nombre, c.id, '' || (1 + (c.orden + s.i) % 6), '' || s.i, p.codigo,
  CASE c.microsegmentacion WHEN 'ORO' THEN '#D4AF37' WHEN 'PLATA' THEN '#A8A9AD' ELSE '#CD7F32' END,
  '' || (10 + s.i), '' || (s.i % 4), '4', '2', c.srv_zona
FROM srv_cliente c JOIN srv_seq s ON s.i <= 12 JOIN producto p ON p.codigo = printf('%05d', 10000 + ((c.orden * 7 + s.i * 31) % 400) + 1);

CREATE TABLE descuento_sugerido (codigo_producto TEXT, codigo_cliente TEXT, valor_descuento TEXT, srv_zona TEXT);
INSERT INTO descuento_sugerido SELECT printf('%05d', 10000 + (orden % 400) + 1), id, '200', srv_zona FROM srv_cliente WHERE orden % 10 = 3;

-- coupons: one per client of every tenth visit order, for its first suggested product
INSERT INTO srv_cupon (codigo, clave, cliente, producto, valor, cantidad)
SELECT 'CUP' || c.id, 'K' || substr(c.id, -3), c.id, printf('%05d', 10000 + ((c.orden * 7 + 31) % 400) + 1), 500, 1
FROM srv_cliente c WHERE c.orden % 10 = 0;
CREATE VIEW cupon AS SELECT k.cliente AS codigo_cliente, k.producto AS codigo_producto, k.valor, k.cantidad, '' AS pedido,
  '0' AS estado, '' AS fecha_hora, c.srv_zona FROM srv_cupon k JOIN srv_cliente c ON c.id = k.cliente WHERE k.redimido = 0;

-- ------------------------------------------------------------------------------ what the reps send
CREATE TABLE srv_pedido (zona TEXT, id INTEGER, cliente TEXT, fecha TEXT, fecha_entrega TEXT, secuencia TEXT, duracion TEXT,
  tipo TEXT, observacion TEXT, latitud TEXT, longitud TEXT, num_productos INTEGER, tipo_cliente TEXT, secuencia_distribucion TEXT,
  hora_envio TEXT, valor REAL DEFAULT 0, valor_iva REAL DEFAULT 0, facturado TEXT DEFAULT '0', recibido TEXT,
  PRIMARY KEY (zona, id));
CREATE TABLE srv_pedido_producto (zona TEXT, pedido_id INTEGER, producto TEXT, cantidad REAL, cambio REAL, unidad TEXT,
  valor_unitario REAL, descuento REAL);
CREATE INDEX srv_pedido_producto_pedido ON srv_pedido_producto (zona, pedido_id);
CREATE TABLE srv_fin_dia (zona TEXT, fecha TEXT, cerrado TEXT, PRIMARY KEY (zona, fecha));
CREATE TABLE srv_mensaje (id INTEGER PRIMARY KEY AUTOINCREMENT, zona TEXT, texto TEXT, fecha_hora TEXT,
  origen TEXT, entregado INTEGER DEFAULT 0, leido INTEGER DEFAULT 0, id_local TEXT);
INSERT INTO srv_mensaje (zona, texto, fecha_hora, origen) VALUES
  ('Z01', 'Recuerde registrar la exhibicion de lacteos esta semana.', datetime('now', 'localtime'), 'servidor'),
  ('Z02', 'Reunion de ventas el lunes a las 7:00.', datetime('now', 'localtime'), 'servidor');
CREATE TABLE srv_coordenada (zona TEXT, latitud TEXT, longitud TEXT, altitud TEXT, precision TEXT, fecha_hora TEXT,
  bateria TEXT, equipo TEXT, pedidos TEXT, pendientes TEXT, mac TEXT, recibido TEXT);
CREATE TABLE srv_encuesta_respuesta (zona TEXT, cliente TEXT, encuesta TEXT, pregunta TEXT, opcion TEXT, latitud TEXT,
  longitud TEXT, recibido TEXT);
CREATE TABLE srv_ruta (zona TEXT, dia_ev TEXT, dia TEXT, orden TEXT, cliente TEXT, recibido TEXT);
CREATE TABLE srv_archivo (id INTEGER PRIMARY KEY AUTOINCREMENT, servicio TEXT, zona TEXT, cliente TEXT, campos TEXT,
  nombre_archivo TEXT, ruta TEXT, tamano INTEGER, recibido TEXT);
CREATE TABLE srv_observacion (zona TEXT, cliente TEXT, clase TEXT, texto TEXT, recibido TEXT);
CREATE TABLE srv_push (id INTEGER PRIMARY KEY AUTOINCREMENT, regid TEXT, tipo TEXT, mensaje TEXT, entregado INTEGER DEFAULT 0, creado TEXT);
CREATE TABLE srv_dispositivo (zona TEXT, regid TEXT, mac TEXT, recibido TEXT);
CREATE TABLE srv_fecha_inicio (zona TEXT, fecha_pedidos TEXT, fecha_entrega TEXT, recibido TEXT);
CREATE TABLE srv_registro (empresa_id TEXT, zona TEXT, mac TEXT, equipo TEXT, mail TEXT, idgcm TEXT, version TEXT, recibido TEXT);

-- order history of the last 60 days, generated: on each visit day a client buys (type 1) or not (type 3)
INSERT INTO srv_pedido (zona, id, cliente, fecha, fecha_entrega, secuencia, duracion, tipo, observacion, latitud, longitud,
  num_productos, tipo_cliente, secuencia_distribucion, hora_envio, facturado, recibido)
SELECT c.srv_zona, 500000 + c.orden * 100 + s.i, c.id, date('now', 'localtime', '-' || s.i || ' days'),
  date('now', 'localtime', '-' || (s.i - 1) || ' days'), '1', '00:05:00', CASE WHEN (c.orden + s.i) % 3 = 0 THEN '3' ELSE '1' END,
  '', c.latitud, c.longitud, CASE WHEN (c.orden + s.i) % 3 = 0 THEN 0 ELSE 4 END, '0', '1',
  '10:00:00', '1', date('now', 'localtime', '-' || s.i || ' days')
FROM srv_cliente c JOIN srv_seq s ON s.i BETWEEN 1 AND 60
WHERE substr(replace(c.dias_visita_vector, ' ', ''),
  CAST(strftime('%w', date('now', 'localtime', '-' || s.i || ' days')) AS INTEGER) + (CASE WHEN strftime('%w', date('now', 'localtime', '-' || s.i || ' days')) = '0' THEN 7 ELSE 0 END), 1) = '1'
;
INSERT INTO srv_pedido_producto (zona, pedido_id, producto, cantidad, cambio, unidad, valor_unitario, descuento)
SELECT p.zona, p.id, pr.codigo, 1 + (p.id + s.i) % 5, (p.id + s.i) % 7 = 0, '1', pr.valor_unitario, 0
FROM srv_pedido p JOIN srv_seq s ON s.i <= p.num_productos JOIN producto pr ON pr.codigo = printf('%05d', 10000 + ((p.id * 3 + s.i * 53) % 400) + 1);
UPDATE srv_pedido SET
  valor = (SELECT sum((pp.valor_unitario - pp.descuento) * pp.cantidad) FROM srv_pedido_producto pp WHERE pp.zona = srv_pedido.zona AND pp.pedido_id = srv_pedido.id),
  valor_iva = (SELECT sum((pp.valor_unitario - pp.descuento) * (1 + pr.iva / 100.0) * pp.cantidad) FROM srv_pedido_producto pp JOIN producto pr ON pr.codigo = pp.producto WHERE pp.zona = srv_pedido.zona AND pp.pedido_id = srv_pedido.id);

-- ------------------------------------------------------------------------------ views computed from the orders
CREATE VIEW HISTORICO_PEDIDO AS SELECT id AS codigo_pedido, cliente AS codigo_cliente, valor, fecha, zona AS srv_zona
  FROM srv_pedido WHERE tipo = '1' AND fecha < date('now', 'localtime');
CREATE VIEW HISTORICO_PEDIDO_PRODUCTO AS SELECT pp.pedido_id AS codigo_pedido, pp.producto AS codigo_producto,
  pp.cantidad, pp.cambio AS cambios, pr.nombre AS nombre_producto, pp.zona AS srv_zona
  FROM srv_pedido_producto pp JOIN srv_pedido p ON p.zona = pp.zona AND p.id = pp.pedido_id
  LEFT JOIN producto pr ON pr.codigo = pp.producto WHERE p.tipo = '1' AND p.fecha < date('now', 'localtime');
-- per day: orders, efficiency (clients with order / visits) and effectiveness (orders / visited clients)
CREATE VIEW historico_ventas AS SELECT fecha, '' || sum(tipo = '1') AS pedido,
  '' || round(100.0 * count(DISTINCT CASE WHEN tipo = '1' THEN cliente END) / count(DISTINCT cliente), 1) AS eficiencia,
  '' || round(100.0 * sum(tipo = '1') / count(*), 1) AS efectividad, '' || CAST(round(sum(CASE WHEN tipo = '1' THEN valor ELSE 0 END)) AS INTEGER) AS valor,
  zona AS srv_zona FROM srv_pedido GROUP BY zona, fecha;
-- per day of the month: sales, sales of core products, and exchanged/returned units per 100 units sold
CREATE VIEW cumplimiento AS SELECT p.fecha, '' || CAST(round(sum((pp.valor_unitario - pp.descuento) * pp.cantidad)) AS INTEGER) AS valor_venta,
  '' || CAST(round(sum(CASE WHEN pr.core = '1' THEN (pp.valor_unitario - pp.descuento) * pp.cantidad ELSE 0 END)) AS INTEGER) AS valor_core,
  '' || round(100.0 * sum(pp.cambio) / sum(pp.cantidad), 2) AS porcentaje_devolucion, p.zona AS srv_zona
  FROM srv_pedido p JOIN srv_pedido_producto pp ON pp.zona = p.zona AND pp.pedido_id = p.id LEFT JOIN producto pr ON pr.codigo = pp.producto
  WHERE p.tipo = '1' AND p.fecha >= date('now', 'localtime', 'start of month') GROUP BY p.zona, p.fecha;
-- the questions of the survey each client is given (srv_cliente.encuesta), unanswered ('-1') until its answers arrive
CREATE VIEW encuesta_cliente AS SELECT c.id AS cliente_codigo, q.encuesta_codigo, q.pregunta_codigo, '-1' AS opcion, c.srv_zona
  FROM srv_cliente c JOIN encuesta_pregunta q ON q.encuesta_codigo = c.encuesta
  WHERE NOT EXISTS (SELECT 1 FROM srv_encuesta_respuesta r WHERE r.cliente = c.id AND r.encuesta = q.encuesta_codigo);
