-- Demo database (English), data only. Build: cat src/main/demo/schema.sql src/main/demo/demo_database.sql | sqlite3 src/main/res/raw/demo_database

INSERT INTO warehouses VALUES (1,'Main warehouse'),(2,'Shop'),(3,'Returns');

-- Weight, price and total price barcodes: 7 characters of item code, 5 digits of value.
INSERT INTO server_settings VALUES ('currencysymbol','€'),
 ('WeightBarcodeChars','7'),('WeightChars','5'),('WeightDecimalPosition','2'),
 ('ValueBarcodeChars','7'),('ValueChars','5'),('ValueDecimalPosition','3'),
 ('TotalValueBarcodeChars','7'),('TotalValueChars','5'),('TotalValueDecimalPosition','3');

INSERT INTO batch_type VALUES (1,'Food lot',1,1,30,0);
INSERT INTO serial_number_type VALUES (1,'Serial number and MAC',0,'Serial number',0,1,'MAC address',0,0,NULL,0);

INSERT INTO items VALUES
 ('A001','Ground coffee 250 g','Coffee',1,0,2.10,3.49,3.29,0,0,0,1,0,0,1,'un'),
 ('A002','Mineral water 1.5 l','Water',1,0,0.25,0.59,0.55,0,0,0,1,0,0,1,'un'),
 ('A003','Printer paper A4 (500 sheets)','Paper A4',2,0,3.20,5.99,5.49,0,0,0,1,0,0,1,'pk'),
 ('B001','Natural yogurt (pack of 4)','Yogurt',1,0,1.05,1.89,0,0,0,0,1,1,0,1,'pk'),
 ('C001','Cheese by weight','Cheese',1,0,8.50,12.90,0,0,0,0,1,0,0,1,'kg'),
 ('S001','Cordless drill 18 V','Drill',3,0,45.00,89.90,84.90,0,0,0,1,0,1,1,'un'),
 ('T001','Cotton T-shirt','T-shirt',4,0,4.00,9.99,0,0,0,0,1,0,0,1,'un');

INSERT INTO item_barcodes VALUES
 ('A001','5601234000011',1,3.49,0,''),
 ('A001','5601234000028',6,19.99,0,''),
 ('A002','5601234000035',1,0.59,0,''),
 ('A003','5601234000042',1,5.99,0,''),
 ('B001','5601234000059',1,1.89,0,''),
 ('C001','2000001',1,12.90,2,''),
 ('S001','5601234000066',1,89.90,0,''),
 ('T001','T001',1,9.99,4,'');

-- The T-shirt has a size and a colour. Attribute barcodes: T001, then 2 digits of size and 2 of
-- colour, as in T0010201 (size M, white).
INSERT INTO item_attributes VALUES (1,'Size',2),(2,'Colour',2);
INSERT INTO item_attribute_values VALUES (1,1,'S',0,'S'),(2,1,'M',1,'M'),(3,1,'L',2,'L'),(1,2,'White',0,'WH'),(2,2,'Black',1,'BK');
INSERT INTO item_attribute_mapping VALUES ('T001',1,1,0,1),('T001',1,2,1,1),('T001',1,3,2,1),('T001',2,1,0,1),('T001',2,2,1,1);
INSERT INTO item_attribute_barcode_masks VALUES (1,'T-shirts','T',3,0,'[1,2]','[{"id":1,"name":"Size","barcodeDigits":2,"stockControl":true},{"id":2,"name":"Colour","barcodeDigits":2,"stockControl":true}]');

-- lastentrance and costpricedate are seconds since 1970.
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
 ('C001','Corner Café Lda','PT501234567','orders@cornercafe.example','+351 210 000 001','+351 910 000 001','{"line1":"Rua Augusta 10","line2":"","city":"Lisboa","stateOrProvince":"Lisboa","postalCode":"1100-053","country":"Portugal","coordinates":{"latitude":38.7101,"longitude":-9.1366}}',0,1,NULL,NULL),
 ('C002','Maria Santos','PT212345678','maria.santos@mail.example','','+351 920 000 002','{"line1":"Avenida da Boavista 200","line2":"3.º Esq.","city":"Porto","stateOrProvince":"Porto","postalCode":"4100-119","country":"Portugal","coordinates":{"latitude":41.1579,"longitude":-8.6291}}',0,1,NULL,NULL),
 ('F001','Fresh Foods Wholesale','PT502345678','sales@freshfoods.example','+351 220 000 003','','{"line1":"Zona Industrial, Lote 5","line2":"","city":"Maia","stateOrProvince":"Porto","postalCode":"4470-000","country":"Portugal","coordinates":{"latitude":0.0,"longitude":0.0}}',1,0,NULL,NULL),
 ('F002','Office & Tools Supply','PT503456789','info@officetools.example','+351 230 000 004','+351 930 000 004','{"line1":"Rua do Comércio 45","line2":"","city":"Coimbra","stateOrProvince":"Coimbra","postalCode":"3000-000","country":"Portugal","coordinates":{"latitude":40.2033,"longitude":-8.4103}}',1,1,NULL,NULL);
