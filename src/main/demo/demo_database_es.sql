-- Demo database (Spanish), data only. Build: cat src/main/demo/schema.sql src/main/demo/demo_database_es.sql | sqlite3 src/main/res/raw/demo_database_es

INSERT INTO warehouses VALUES (1,'Almacén central'),(2,'Tienda'),(3,'Devoluciones');

-- Códigos de peso, precio y precio total: 7 caracteres de artículo, 5 dígitos de valor.
INSERT INTO server_settings VALUES ('currencysymbol','€'),
 ('WeightBarcodeChars','7'),('WeightChars','5'),('WeightDecimalPosition','2'),
 ('ValueBarcodeChars','7'),('ValueChars','5'),('ValueDecimalPosition','3'),
 ('TotalValueBarcodeChars','7'),('TotalValueChars','5'),('TotalValueDecimalPosition','3');

INSERT INTO batch_type VALUES (1,'Lote alimentario',1,1,30,0);
INSERT INTO serial_number_type VALUES (1,'Número de serie y MAC',0,'Número de serie',0,1,'Dirección MAC',0,0,NULL,0);

INSERT INTO items VALUES
 ('A001','Café molido 250 g','Café',1,0,2.10,3.49,3.29,0,0,0,1,0,0,1,'ud'),
 ('A002','Agua mineral 1,5 l','Agua',1,0,0.25,0.59,0.55,0,0,0,1,0,0,1,'ud'),
 ('A003','Papel de impresora A4 (500 hojas)','Papel A4',2,0,3.20,5.99,5.49,0,0,0,1,0,0,1,'pk'),
 ('B001','Yogur natural (pack de 4)','Yogur',1,0,1.05,1.89,0,0,0,0,1,1,0,1,'pk'),
 ('C001','Queso al peso','Queso',1,0,8.50,12.90,0,0,0,0,1,0,0,1,'kg'),
 ('S001','Taladro inalámbrico 18 V','Taladro',3,0,45.00,89.90,84.90,0,0,0,1,0,1,1,'ud'),
 ('T001','Camiseta de algodón','Camiseta',4,0,4.00,9.99,0,0,0,0,1,0,0,1,'ud');

INSERT INTO item_barcodes VALUES
 ('A001','5601234000011',1,3.49,0,''),
 ('A001','5601234000028',6,19.99,0,''),
 ('A002','5601234000035',1,0.59,0,''),
 ('A003','5601234000042',1,5.99,0,''),
 ('B001','5601234000059',1,1.89,0,''),
 ('C001','2000001',1,12.90,2,''),
 ('S001','5601234000066',1,89.90,0,''),
 ('T001','T001',1,9.99,4,'');

-- La camiseta tiene talla y color. Códigos de atributos: T001, 2 dígitos de talla y 2 de color,
-- como T0010201 (talla M, blanco).
INSERT INTO item_attributes VALUES (1,'Talla',2),(2,'Color',2);
INSERT INTO item_attribute_values VALUES (1,1,'S',0,'S'),(2,1,'M',1,'M'),(3,1,'L',2,'L'),(1,2,'Blanco',0,'WH'),(2,2,'Negro',1,'BK');
INSERT INTO item_attribute_mapping VALUES ('T001',1,1,0,1),('T001',1,2,1,1),('T001',1,3,2,1),('T001',2,1,0,1),('T001',2,2,1,1);
INSERT INTO item_attribute_barcode_masks VALUES (1,'Camisetas','T',3,0,'[1,2]','[{"id":1,"name":"Talla","barcodeDigits":2,"stockControl":true},{"id":2,"name":"Color","barcodeDigits":2,"stockControl":true}]');

-- lastentrance y costpricedate en segundos desde 1970.
INSERT INTO item_stocks VALUES
 ('A001',1,120,1717200000,''),('A001',2,18,1717804800,''),
 ('A002',1,600,1717200000,''),('A002',2,48,1717804800,''),
 ('A003',1,35,1716595200,''),
 ('B001',1,40,1718409600,''),
 ('C001',2,12.5,1718409600,''),
 ('S001',1,6,1714521600,''),
 ('T001',1,10,1717200000,'[{"itemAttributeId":1,"itemAttributeValueId":2},{"itemAttributeId":2,"itemAttributeValueId":1}]'),
 ('T001',1,7,1717200000,'[{"itemAttributeId":1,"itemAttributeValueId":3},{"itemAttributeId":2,"itemAttributeValueId":2}]');

INSERT INTO item_suppliers VALUES
 ('A001',2.10,3.49,1717200000,'F001','CAF-250',''),
 ('A002',0.25,0.59,1717200000,'F001','AGU-150',''),
 ('A003',3.20,5.99,1716595200,'F002','PAP-A4-500',''),
 ('S001',45.00,89.90,1714521600,'F002','DRL-18V',''),
 ('T001',4.00,9.99,1717200000,'F002','TSH-COT','');

INSERT INTO entities VALUES
 ('C001','Cafetería La Esquina S.L.','ESB12345678','pedidos@laesquina.example','+34 910 000 001','+34 610 000 001','{"line1":"Calle Mayor 10","line2":"","city":"Madrid","stateOrProvince":"Madrid","postalCode":"28013","country":"España","coordinates":{"latitude":40.4155,"longitude":-3.7074}}',0,1,NULL,NULL),
 ('C002','María García','12345678Z','maria.garcia@mail.example','','+34 620 000 002','{"line1":"Avenida Diagonal 200","line2":"3.º 2.ª","city":"Barcelona","stateOrProvince":"Barcelona","postalCode":"08018","country":"España","coordinates":{"latitude":41.4036,"longitude":2.1920}}',0,1,NULL,NULL),
 ('F001','Alimentos Frescos Mayorista S.A.','ESA23456789','ventas@alimentosfrescos.example','+34 960 000 003','','{"line1":"Polígono Industrial, Parcela 5","line2":"","city":"Paterna","stateOrProvince":"Valencia","postalCode":"46980","country":"España","coordinates":{"latitude":0.0,"longitude":0.0}}',1,0,NULL,NULL),
 ('F002','Suministros Oficina y Herramientas S.L.','ESB34567890','info@oficinaherramientas.example','+34 950 000 004','+34 650 000 004','{"line1":"Calle del Comercio 45","line2":"","city":"Sevilla","stateOrProvince":"Sevilla","postalCode":"41001","country":"España","coordinates":{"latitude":37.3891,"longitude":-5.9845}}',1,1,NULL,NULL);
